/*
 * Lists a product's variants in a ListView through BaseAdapter. getView fills one row_varients row
 * per ProductVariantModel, reusing the row the list hands back when there is one. Each row puts
 * the label, the variant id and the price in three text views.
 */
package alrovel.MediHub.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import alrovel.MediHub.Model.ProductVariantModel;
import alrovel.MediHub.R;

import java.util.ArrayList;

/**
 * A product's variants in a ListView, each row "₹value/name" in the same row layout as the
 * variant chips.
 */
public class ProductVariantAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<ProductVariantModel> list;

    public ProductVariantAdapter(Activity activity, ArrayList<ProductVariantModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows a row's place in the list, not the
        // variant in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.row_varients, parent, false);
        }
        TextView txtVariant = (TextView) view.findViewById(R.id.txtVarient);
        TextView txtVariant_id = (TextView) view.findViewById(R.id.txtVariantId);
        TextView txtVarient_price = (TextView) view.findViewById(R.id.txtVariantprice);

        ProductVariantModel model = list.get(position);
        // The label is the rupee sign, the value, a slash and the name; for example, value "50"
        // and name "strip" give "₹50/strip".
        txtVariant.setText("\u20B9" + model.getAttribute_value() + "/" + model.getAttribute_name());
        txtVariant_id.setText(model.getId());
        // The price view shows only the value, after the rupee sign.
        txtVarient_price.setText("\u20B9" + model.getAttribute_value());
        return view;
    }
}
