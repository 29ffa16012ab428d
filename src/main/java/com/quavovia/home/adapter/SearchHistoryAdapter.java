/*
 * Shows search history as an optional header row, then entry rows, then a final footer row, marked
 * as view types 0, 1 and 2. The count is the number of entries plus one, plus one more when there
 * is a header. getItemViewType and onBindViewHolder shift entry indices by one when a header is
 * present. Taps on entries and on the footer reach OnHistoryClickListener with raw adapter
 * positions, so with a header, callers subtract one to index the history. Holders copy the
 * listener when they are created, so it must be set first.
 */
package com.quavovia.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovia.home.bean.SearchHistoryBean;
import com.quavovia.paile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history with a header slot at position 0, when a header is set, and a footer slot at the
 * last position. History entries fill the positions in between.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SearchHistoryBean> history;

    private OnHistoryClickListener listener;
    private View header;
    private View footer;

    /**
     * Holds the last entry holder that onCreateViewHolder inflated; header and footer holders are
     * never stored here.
     */
    RecordViewHolder currentHolder;

    public SearchHistoryAdapter(Context context){
        this.context = context;
        history = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // For example, a header and 3 entries give 5 rows: 0 is the header, 1–3 are entries 0–2
        // and 4 is the footer. Without a header, 3 entries give 4 rows, with the footer at 3.
        if(null!=header){
            return history.size()+2;
        }
        return history.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0&&header!=null){
            return 0;
        }
        // Checked after the header test. With a header and no entries, row 0 is the header and row
        // 1 the footer. With neither, the single row 0 is the footer.
        if(position+1==getItemCount()){
            return 2;
        }
        if(header!=null){
            return 1;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views come from the caller and become the holder's itemView directly.
        // If no footer view is set, type 2 falls through to an inflated entry row, which
        // onBindViewHolder leaves unbound.
        if(viewType==0&&header!=null){
            return new RecordViewHolder(header,listener);
        }else if(viewType==2&&footer!=null){
            return new FooterViewHolder(footer,listener);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_historyrecord,parent,false);
        RecyclerView.ViewHolder holder = new RecordViewHolder(view,listener);
        currentHolder = (RecordViewHolder)holder;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 1 rows are bound. With a header the entry index is position − 1, because slot 0
        // belongs to the header.
        if(getItemViewType(position)==0){

        }else if(getItemViewType(position)==2){

        }else if(getItemViewType(position)==1){
            ((RecordViewHolder)holder).text.setText(history.get(header!=null?position-1:position).getKey());
        }
    }

    /**
     * Adding or removing the header shifts every position, so the whole list is redrawn.
     */
    public void setHeader(View header){
        this.header = header;
        notifyDataSetChanged();
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener){
        this.listener = listener;
    }

    /**
     * A null argument is ignored; the entries are copied into the internal list, replacing the old
     * ones.
     */
    public void setHistory(List<SearchHistoryBean> history){
        if(history!=null){
            this.history.clear();
            this.history.addAll(history);
            notifyDataSetChanged();
        }
    }

    public void setFooter(View footer){
        this.footer = footer;
        // The footer always sits at the last position, so only that row is asked to change.
        notifyItemChanged(getItemCount()-1);

    }

    /**
     * Only the entries are removed; the footer row, and the header if set, stay, leaving one or
     * two rows.
     */
    public void clearHistory(){
        if(history!=null){
            history.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnHistoryClickListener{
        void onHistoryItemClick(View view, int position);
        /**
         * The position passed here is the footer's raw adapter position, getItemCount() − 1.
         */
        void onFooterClick(View view,int postion);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView text;
        OnHistoryClickListener listener;

        public RecordViewHolder(View itemView,OnHistoryClickListener listener){
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            text = (TextView)itemView.findViewById(R.id.search_history_record);
        }

        @Override
        public void onClick(View view) {
            // With a header, position 0 is its slot, so taps there are not reported.
            if((getAdapterPosition()!=0||header==null)&&listener!=null)
                listener.onHistoryItemClick(view,getAdapterPosition());
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RelativeLayout layout;
        OnHistoryClickListener listener;

        public FooterViewHolder(View itemView,OnHistoryClickListener listener){
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            layout = (RelativeLayout) itemView.findViewById(R.id.history_layout_footer);
        }

        @Override
        public void onClick(View view) {
            if(listener!=null)
                listener.onFooterClick(view,getAdapterPosition());
        }
    }
}
