/*
 * Error code of one magnetic track in CardInfo. The readers leave it unset, so no code is defined
 * yet.
 */
package com.zaltevex.pos.card.emv.entity;

public enum TrackErrorCode {
}
