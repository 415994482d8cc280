package sylaza.face.ageapp.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts spacing before the first item and after every item of a horizontal list.
 */
public class SYLAZA_HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SYLAZA_HorizontalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
        outRect.right = spacing;
    }
}
