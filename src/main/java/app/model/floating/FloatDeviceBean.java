package app.model.floating;

import androidx.annotation.Nullable;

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
            return b.model.equals(model) && b.brand.equals(brand);
        }
        return super.equals(obj);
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
