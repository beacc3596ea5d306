package widget.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.pyxismobile.iUSF2.ui.activity.R;

import n.t_2;

/**
 * Tints the check box from theme colors when useMaterialThemeColors is set, unless a button tint
 * list is already present.
 */
public final class MaterialCheckBox extends t_2 {
    public static final int[][] stateSets;

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // Four rows cover every enabled/checked combination; the row order must match the color
        // indices set in getMaterialThemeColorsTintList.
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
        states[2] = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        states[3] = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
        stateSets = states;
    }

    /**
     * Built on first call and cached, so theme attributes are read once per view.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[] colors = new int[stateSets.length];
            int activatedColor = a.a_2.x(this, R.attr.colorControlActivated);
            int onSurfaceColor = a.a_2.x(this, R.attr.colorOnSurface);
            int surfaceColor = a.a_2.x(this, R.attr.colorSurface);
            // Index i pairs with stateSets[i]: 0 enabled+checked, 1 enabled unchecked, 2 and 3
            // disabled with the same inputs.
            colors[0] = a.a_2.H(1.0f, surfaceColor, activatedColor);
            colors[1] = a.a_2.H(0.54f, surfaceColor, onSurfaceColor);
            colors[2] = a.a_2.H(0.38f, surfaceColor, onSurfaceColor);
            colors[3] = a.a_2.H(0.38f, surfaceColor, onSurfaceColor);
            this.tintList = new ColorStateList(stateSets, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when a tint list already exists, so one set by a caller is kept.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        if (enabled) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            setButtonTintList(null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
