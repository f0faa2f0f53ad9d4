// Stand-in for the com.cmcm.shortcut shortcut library, not the real one: hears of created shortcuts.
package com.cmcm.shortcut.core;

public interface ShortcutCallback {
    void onShortcutCreated(String sceneId, String shortcutId, String type);
}
