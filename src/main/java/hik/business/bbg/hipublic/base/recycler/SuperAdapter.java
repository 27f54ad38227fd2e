package hik.business.bbg.hipublic.base.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述:RecyclerView 通用适配器基类
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

}
