package cn.jpush.android.service;

/** Stand-in for the JPush push SDK's package event (the SDK itself is not to be had here). */
public class PackageChange {

    public final String packageName;
    public final boolean added;

    private PackageChange(String packageName, boolean added) {
        this.packageName = packageName;
        this.added = added;
    }

    public static PackageChange added(String packageName) {
        return new PackageChange(packageName, true);
    }

    public static PackageChange removed(String packageName) {
        return new PackageChange(packageName, false);
    }
}
