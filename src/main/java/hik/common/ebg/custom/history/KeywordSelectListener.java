package hik.common.ebg.custom.history;

/**
 * 关键词选中监听
 */

public interface KeywordSelectListener {
    /**
     * 关键词选中监听
     */
    boolean onKeywordSelected(String keyword);
}
