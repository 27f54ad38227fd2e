package hik.bussiness.isms.vmsphone.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the pager's pages out as stacked cards: pages behind the current one (negative positions)
 * shrink by the scale offset and slide by the translation offset per step.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    /** Scale the pages behind. */
    private static final int TYPE_SCALE = 98;
    /** Slide the pages behind. */
    private static final int TYPE_TRANSLATE = 97;

    private final List<Integer> transformTypes;
    private final int scaleOffset;
    private final int translationOffset;

    private CardPageTransformer(Builder builder) {
        transformTypes = builder.transformTypes;
        scaleOffset = builder.scaleOffset;
        translationOffset = builder.translationOffset;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float behind = position < 0 ? -position : 0f;
        page.setTranslationX(0f);
        if (transformTypes.contains(TYPE_SCALE)) {
            float width = page.getWidth() > 0 ? page.getWidth() : 1;
            float pageScale = Math.max(0f, (width - 2 * scaleOffset * behind) / width);
            page.setScaleX(pageScale);
            page.setScaleY(pageScale);
        }
        if (transformTypes.contains(TYPE_TRANSLATE) && position < 0) {
            // keep the page behind in place under the current one, a step lower for each level
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(-translationOffset * behind);
        }
    }

    /** Builds a transformer. */
    public static class Builder {
        private final List<Integer> transformTypes = new ArrayList<>();
        private int viewType;
        private int scaleOffset;
        private int translationOffset;

        public Builder addTransformTypes(int type) {
            transformTypes.add(type);
            return this;
        }

        public Builder setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder setScaleOffset(int px) {
            scaleOffset = px;
            return this;
        }

        public Builder setTranslationOffset(int px) {
            translationOffset = px;
            return this;
        }

        public CardPageTransformer create() {
            return new CardPageTransformer(this);
        }
    }
}
