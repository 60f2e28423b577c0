/*
 * Binds Order objects to rows of item_order_list, caching each row's view lookups in an
 * OrderViewHolder kept in the row's tag. listType 1 hides the last-approver block. add and
 * setOrderList change the data without notifying, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package me.ele.qichat.app.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.webbean.Order;

public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Order> orders;
    /**
     * Applied only when a row is inflated; since the type is fixed for the adapter's life, every
     * row ends up the same.
     */
    private int listType = 0;
    /**
     * Resolved once in the constructor and used as the type label's text color.
     */
    private int highlightColor;
    
    public OrderListAdapter(Context context, int type, List<Order> orders) {
        
        inflater = LayoutInflater.from(context);
        this.listType = type;
        this.orders = orders;
        // 绿色背景色
        highlightColor = context.getResources().getColor(R.color.background_green2);
    }

    /**
     * Appends to the list passed in, which the caller also holds.
     */
    public void add(Order order) {
        orders.add(order);
    }
    
    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Order> getOrderList() {
        
        return orders;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // 优化布局
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_list, null);
            
            // Hidden only at inflation, so recycled rows keep their first setup.
            if(listType==1){
            	
            	((LinearLayout)convertView.findViewById(R.id.ll_lastexam)).setVisibility(View.GONE);
            }
            
            holder = new OrderViewHolder();
        	holder.typeView = ((TextView) convertView.findViewById(R.id.tv_examine_type));
        	holder.empNameView = ((TextView) convertView.findViewById(R.id.tv_examine_empname));
        	holder.dateView = ((TextView) convertView.findViewById(R.id.tv_examine_date));
        	holder.codeView = ((TextView) convertView.findViewById(R.id.tv_examine_code));
        	holder.amountView = ((TextView) convertView.findViewById(R.id.tv_examine_amount));
        	holder.lastExamView = ((TextView) convertView.findViewById(R.id.tv_examine_lastexam));
        	holder.reasonView = ((TextView) convertView.findViewById(R.id.tv_examine_reason));
        	holder.amountLayout = (LinearLayout)convertView.findViewById(R.id.ll_amount);
        	
            convertView.setTag(holder);
        }
        else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        
        Order order = orders.get(position);//数据源
                
        // 把数据填入界面
        if(!TextUtils.isEmpty(order.getOrder_type())){
        	holder.typeView.setBackgroundResource(R.drawable.shape_green_btn_bg);
        	holder.typeView.setTextColor(highlightColor);
        }
        holder.typeView.setText(order.getOrder_type());
        holder.empNameView.setText(order.getEmployee_desc());
        String date = order.getCreation_date_view();
        // A 19-character timestamp keeps only its first 10 characters, a shorter value is shown
        // whole, and null shows as blank.
        if(date!=null){
        	if(date.length()>=10)
        		holder.dateView.setText(date.substring(0, 10));
        	else
        		holder.dateView.setText(date);
        }else{
        	holder.dateView.setText("");
        }
        
        holder.codeView.setText(order.getDocument_number());
        
        String amount = order.getInstance_amount();
        // A null amount hides the whole amount block. A leading '.' gets a zero in front, so ".5"
        // shows as "0.5". An empty amount stays visible but blank.
        if(amount!=null){
        	holder.amountLayout.setVisibility(View.VISIBLE);
        	if(!amount.isEmpty() && amount.charAt(0)=='.'){
        		amount="0"+amount;
        	}
        	holder.amountView.setText(amount);
        }else{
	        holder.amountLayout.setVisibility(View.GONE);
		}
        holder.lastExamView.setText(order.getLast_approved_name());
        holder.reasonView.setText(order.getInstance_desc());
        return convertView;
    }

    /**
     * Replaces the list reference only, without refreshing the list.
     */
    public void setOrderList(List<Order> orders) {
        this.orders = orders;
    }
}
