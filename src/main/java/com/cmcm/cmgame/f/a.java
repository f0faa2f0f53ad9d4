package com.cmcm.cmgame.f;

/** A host callback type the SDK keeps; the host only clears it, and nothing calls it. */
public interface a {
}
