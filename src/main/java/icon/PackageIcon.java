/*
 * A value object keyed on the package name alone, so equal models give Glide equal keys.
 * packageName must be non-null, or equals and hashCode throw.
 */
package icon;

/**
 * Glide model for an installed package's icon: two models are the same when they name the same package.
 */
public final class PackageIcon {
    private final String packageName;

    public PackageIcon(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageIcon && packageName.equals(((PackageIcon) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return "PackageIcon{" + packageName + "}";
    }
}
