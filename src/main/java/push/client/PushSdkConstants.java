/*
 * Compile-time build constants for the SDK: package name, release build type with debug off,
 * version code and a signature string.
 */
package push.client;

public final class PushSdkConstants {
    public static final String PACKAGE_NAME = "com.hihonor.push.sdk";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final int SDK_VERSION_CODE = 70001103;

    public static final String SIGNATURE = "EA23F5B8C7577CDC744ABD1C6D7E143D5123F8F282BF4E7853C1EC86BD2EDD22";
}
