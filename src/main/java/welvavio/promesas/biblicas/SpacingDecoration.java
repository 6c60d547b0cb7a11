package welvavio.promesas.biblicas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space round each item of a RecyclerView.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * @param dp the space round each item, in density-independent pixels
     */
    public SpacingDecoration(Context context, float dp) {
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
