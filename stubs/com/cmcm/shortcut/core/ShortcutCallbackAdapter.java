// Stand-in for the com.cmcm.shortcut shortcut library, not the real one: a ShortcutCallback that
// does nothing, to override in part.
package com.cmcm.shortcut.core;

public class ShortcutCallbackAdapter implements ShortcutCallback {
    @Override
    public void onShortcutCreated(String sceneId, String shortcutId, String type) {
    }
}
