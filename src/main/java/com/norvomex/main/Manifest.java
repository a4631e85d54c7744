/*
 * Holds a custom permission name as a string constant for lookup.
 */
package com.norvomex.main;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name ends with this package's name.
         */
        public static final String main="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.norvomex.main";
    }
}
