/*
 * Supplies one custom permission name as a compile-time string constant.
 */
package com.dalbetec.u3d;

/**
 * 来替换Manifest中的变量
 */
public final class Manifest {
      public static final class permission {
            public static final String getui = "getui.permission.GetuiService.com.getui";
    }
}
