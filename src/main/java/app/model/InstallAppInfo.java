/*
 * Holds an app's package name and display name as public strings.
 */
package app.model;

public class InstallAppInfo {
    /**
     * 包名
     */
    public String packageName;
    /**
     * 应用名称
     */
    public String appName;

    public InstallAppInfo() {
    }

    @Override
    public String toString() {
        // Each value is followed by a newline; nulls print as null.
        final StringBuilder sb = new StringBuilder("InstallAppInfo{");
        sb.append("\npackageName='").append(packageName);
        sb.append('\n');
        sb.append(", appName='").append(appName);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}
