package com.bridatec.base.utils;

/** The host library's log: the SDK's Logger under the host's package. */
public class Logger extends com.cmcm.cmgame.common.log.Logger {
}
