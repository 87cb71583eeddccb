/*
 * Renders each integral module as a titled row with a theme-coloured line and a grid of its goods.
 * Tapping a goods opens IntegarlGoodDetailActivity with that goods' id and the adapter's
 * statement. context and items are inherited from BaseListAdapter.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.calnolor.cj_yun.R;

import java.util.List;

@SuppressLint("InflateParams")
public class IntegralModuleAdapter extends BaseListAdapter<ModuleLoopEntity> {

    private String statement;

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ModuleHolder holder;
        // Row views are reused through a ModuleHolder stored in the view's tag, so the
        // findViewById lookups run only once per inflated row.
        if (convertView == null) {
            holder = new ModuleHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
            holder.moduleName = (TextView) convertView.findViewById(R.id.module_name);
            holder.goodsGrid = (LineGridView) convertView.findViewById(R.id.gv);
            holder.themeLine = convertView.findViewById(R.id.line_theme);
            convertView.setTag(holder);
        } else {
            holder = (ModuleHolder) convertView.getTag();
        }
        // The theme colour is applied again on every bind, so recycled rows follow the current
        // theme.
        holder.themeLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        ModuleLoopEntity moduleLoopEntity = items.get(position);

        // For a null entry the row is returned unchanged, so a recycled view keeps whatever module
        // it showed before.
        if (null != moduleLoopEntity) {
            final List<GoodsEntity> module_data = moduleLoopEntity.getModule_data();
            // The listener is replaced on every bind, so a recycled row opens goods from its
            // current module. The inner position is the grid cell index, not the list row.
            holder.goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != module_data && null != module_data.get(position)) {
                        String goods_id = module_data.get(position).getGoods_id();
                        openGoodsDetail(goods_id);
                    }
                }

                private void openGoodsDetail(String goods_id) {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    // statement is read when the user clicks, so a setStatement call made after
                    // binding still reaches the detail page.
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);
                }
            });
            // A fresh GoodsAdapter is created on each bind, attached to the grid and then given
            // this module's goods.
            GoodsAdapter goodsAdapter = new GoodsAdapter();
            holder.goodsGrid.setAdapter(goodsAdapter);
            goodsAdapter.setData(context, module_data);
            holder.moduleName.setText(moduleLoopEntity.getModule_name());
        }

        return convertView;
    }

    private class ModuleHolder {
        public TextView moduleName;
        public LineGridView goodsGrid;
        public View themeLine;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
