/*
 * Reads one TLV-encoded terminal configuration blob into a Config. The currency and country tags
 * are copied from the blob, and the currency tag also sets exponent 2 and conversion ratio 1. The
 * merchant category, id and name are set to fixed values. A parse failure is printed, and the
 * method then returns null.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Config;

import java.util.List;

import commons.util.tlv.core.exception.TlvException;
import commons.util.tlv.core.model.TlvTag;
import commons.util.tlv.core.model.TlvBuilder;

@SuppressWarnings("all")
public class TerminalMapper {

    /**
     * Throws IllegalArgumentException for null or empty input. Tags other than 5F2A and 9F1A are
     * ignored, and when a tag repeats the last one wins.
     */
    public Config map(byte[] terminalConfigs) {
        if (terminalConfigs == null || terminalConfigs.length == 0) {
            throw new IllegalArgumentException("EMV terminal configurations must not be null or empty");
        }

        TlvBuilder tlvBuilder = new TlvBuilder();
        // Created only when the parse yields at least one tag.
        Config config = null;

        try {
            tlvBuilder.parse(terminalConfigs);

            List<TlvTag> tags = tlvBuilder.tags;
            if (tags != null && !tags.isEmpty()) {
                config = new Config();

                for (TlvTag tag : tags) {
                    byte[] value = tag.value;

                    switch (tag.tag) {
                        // transaction currency code
                        case 0x5F2A:
                            config.setTransReferenceCurrencyCode(value);
                            config.setTransReferenceCurrencyExponent((byte) 0x02);
                            config.setConversionRatio(1L);
                            break;
                        // terminal country code
                        case 0x9F1A:
                            config.setTerminalCountryCode(value);
                            break;
                    }
                }
            }

            // fixed merchant data
            config.setMerchantCategoryCode(new byte[]{0x00, 0x00, 0x00, 0x00});
            config.setMerchantId("Acme-CardAcceptance");
            config.setMerchantNameAndLocation("Acme-CardAcceptance");
        } catch (
                TlvException e) {
            e.printStackTrace();
        }

        // Null when a TlvException was thrown during parsing.
        return config;
    }
}
