/*
 * Mutable pair of a package name and a label, filled through either constructor or the setters and
 * read through the getters or the public fields.
 */
package com.taldenor.normal.tools.emulator.model;

public class AppInfo {
    public String packageName;
    public String label;

    /**
     * Leaves both fields null until the setters are called.
     */
    public AppInfo() {
    }

    public AppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
