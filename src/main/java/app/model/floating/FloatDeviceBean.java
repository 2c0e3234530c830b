/*
 * Value type pairing a device model and brand, compared by both fields so it can serve as a set
 * element or map key.
 */
package app.model.floating;

import androidx.annotation.Nullable;

import java.util.Objects;

public class FloatDeviceBean {
    public String model;
    public String brand;

    public FloatDeviceBean() {
    }

    public FloatDeviceBean(String model, String brand) {
        this.model = model;
        this.brand = brand;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof FloatDeviceBean) {
            FloatDeviceBean b = (FloatDeviceBean) obj;
            // Objects.equals lets two null models or brands match, and hashCode hashes the same
            // two fields, so equal beans always share a hash.
            return Objects.equals(b.model, model) && Objects.equals(b.brand, brand);
        }
        // Any other type falls back to Object identity, which is false for a non-FloatDeviceBean
        // argument.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(model, brand);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FloatDeviceBean{");
        sb.append("model='").append(model);
        sb.append('\n');
        sb.append(", brand='").append(brand);
        sb.append('\n');
        sb.append('}');
        return sb.toString();
    }
}
