package com.bridatec.base.utils;

/** The host library's log: the SDK's Logger (d/i/w/e and the rest) under the host's package. */
public class Logger extends com.cmcm.cmgame.common.log.Logger {
}
