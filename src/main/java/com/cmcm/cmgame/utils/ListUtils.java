package com.cmcm.cmgame.utils;

import java.util.List;

public class ListUtils {
    public static boolean isNotEmpty(List<?> list) {
        return CollectionUtils.isNotEmpty(list);
    }
}
