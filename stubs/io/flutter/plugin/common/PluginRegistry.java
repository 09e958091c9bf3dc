/*
 * Stand-in for the Flutter engine's plug-in registry: only the permission result listener.
 */
package io.flutter.plugin.common;

public interface PluginRegistry {

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
