/*
 * Lays out a flat list of integer ids: getDefItemViewType maps each id to a view type,
 * onCreateDefViewHolder inflates a layout per type, and convert binds headers, the ad row and
 * tiles. The owner pushes the temperature, the native ad and the floating ad through setters. Only
 * setNativeAd and setAdData redraw the list, so the other setters show on the next bind.
 */
package clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletix.filesgo.R;
import com.apusapps.cnlibs.ads.AdLoader;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.quickadapter.BaseViewHolder;

import java.util.List;

import org.lorvaria.mediation.openapi.NativeAdData;

/**
 * The tools tab's grid over tile ids: 0 the reminder card, 1 to 3 section titles, 4 a gap between
 * sections, 301 the native ad, any other id one tool's tile. The CPU cooler's tile (101) shows the
 * temperature and, above 35 degrees, a hot badge; with red dots on, a tile the user never opened
 * has one.
 */
public class FuncAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * View type codes only need to differ from each other; the values are not used for anything
     * else.
     */
    public static final int TYPE_TIP = 0;
    public static final int TYPE_TILE = 1;
    public static final int TYPE_HEADER = 3;
    public static final int TYPE_GAP = 5;
    public static final int TYPE_AD = 6;
    /**
     * Id of the ad row inside the data list itself, so its position moves with the list.
     */
    private static final int AD_ID = 301;

    /**
     * Value 1 turns on dots for unopened tiles; with any other value only the activities tile's ad
     * dot can show.
     */
    private final int redDot;
    /**
     * 0 until set, which keeps the CPU reading hidden.
     */
    private float temperature;
    private NativeAdData nativeAd;
    private AdLoader floatingAd;

    public FuncAdapter(List<Integer> ids, int redDot) {
        super(ids);
        this.redDot = redDot;
    }

    /**
     * No notify here, so the reading appears at the next bind.
     */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    /** Shows the native ad in a row of its own after the first section; null takes it away. */
    public void setNativeAd(NativeAdData adData) {
        nativeAd = adData;
        // A present ad with a new non-null value only swaps the reference, so the row is never
        // added twice. For example, data [0, 1, 101, 4, 2] has its first gap at index 3, so 301
        // goes in at index 4. With no gap it is appended at the end.
        int position = getData().indexOf(AD_ID);
        if (adData == null && position >= 0) {
            getData().remove(position);
        } else if (adData != null && position < 0) {
            int gap = getData().indexOf(4);
            getData().add(gap < 0 ? getData().size() : gap + 1, AD_ID);
        }
        // Redraws even when the list did not change, so a swapped ad is rebound.
        notifyDataSetChanged();
    }

    /** A loaded floating ad marks the activities tile (115) until the page hides. */
    public void setAdData(AdLoader adLoader) {
        floatingAd = adLoader;
        notifyDataSetChanged();
    }

    public void onHide() {
        // No redraw, so the ad dot stays until the tile is bound again.
        floatingAd = null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Any id outside 0 to 4 and 301 counts as a tile, even one without a title string.
        int id = getData().get(position);
        if (id == 0) {
            return TYPE_TIP;
        } else if (id >= 1 && id <= 3) {
            return TYPE_HEADER;
        } else if (id == 4) {
            return TYPE_GAP;
        } else if (id == AD_ID) {
            return TYPE_AD;
        }
        return TYPE_TILE;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_TIP:
                layout = R.layout.item_func_tip;
                break;
            case TYPE_HEADER:
                layout = R.layout.item_func_header;
                break;
            case TYPE_GAP:
                layout = R.layout.item_func_gap;
                break;
            case TYPE_AD:
                layout = R.layout.item_func_ad;
                break;
            default:
                layout = R.layout.item_func_tile;
                break;
        }
        // Inflated against the parent for its layout params, but not attached; the RecyclerView
        // attaches it.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer id) {
        Context context = helper.itemView.getContext();
        // Tip and gap rows are bound with nothing.
        switch (helper.getItemViewType()) {
            case TYPE_HEADER:
                // The title is found by name, e.g. id 2 looks up func_header_2.
                helper.setText(R.id.tv_func_header, context.getResources()
                        .getIdentifier("func_header_" + id, "string", context.getPackageName()));
                break;
            case TYPE_AD:
                // Registering the dislike view as a child click lets the adapter's item-child
                // listener receive its taps.
                helper.addOnClickListener(R.id.img_native_dislike);
                break;
            case TYPE_TILE:
                bindTile(context, helper, id);
                break;
            default:
                break;
        }
    }

    private void bindTile(Context context, BaseViewHolder helper, int id) {
        // Tile titles are looked up by name (func_tile_<id>); 0 means no such string.
        int title = context.getResources().getIdentifier("func_tile_" + id, "string", context.getPackageName());
        // A tile without a title is hidden rather than removed, so positions stay as they are and
        // nothing else is bound.
        helper.setVisible(R.id.func_tile_root, title != 0);
        if (title == 0) {
            return;
        }
        helper.setText(R.id.tv_func_title, title);
        // For example 38.5 shows the reading and the hot badge, 30 shows only the reading, and 0
        // shows neither.
        boolean cpu = id == 101 && temperature > 0;
        helper.setVisible(R.id.tv_func_temp, cpu);
        helper.setVisible(R.id.tv_func_hot, cpu && temperature > 35);
        if (cpu) {
            helper.setText(R.id.tv_func_temp, TemperatureFormatter.format(context, temperature, TemperatureFormatter.CELSIUS));
        }
        String key = redDotKey(id);
        // For example, with redDot 1, tile 104 shows a dot while its stored flag is false. Tile
        // 115 also shows one whenever a floating ad is held, even with redDot off.
        boolean dot = (redDot == 1 && key != null && !SpHelper.getBoolean(context, key, false))
                || (id == 115 && floatingAd != null);
        helper.setVisible(R.id.v_func_red_dot, dot);
    }

    /** The prefs key that notes a tile was opened (its red dot gone), or null for tiles without. */
    private static String redDotKey(int id) {
        switch (id) {
            case 102:
                return "sp_key_fun_memory_red_dot";
            case 104:
                return "sp_key_fun_rublish_red_dot";
            case 105:
                return "sp_key_fun_scan_red_dot";
            case 106:
                return "sp_key_fun_app_red_dot";
            case 107:
                return "sp_key_fun_uninstall_red_dot";
            case 108:
            // 108 and 114 share one key, so one stored flag governs both dots.
            case 114:
                return "sp_key_fun_fiction_red_dot";
            case 109:
                return "sp_key_fun_virus_red_dot";
            case 110:
                return "sp_key_fun_reset_red_dot";
            case 113:
                return "sp_key_fun_update_red_dot";
            case 115:
                return "sp_key_fun_activity_red_dot";
            case 116:
                return "sp_key_fun_battery_red_dot";
            default:
                return null;
        }
    }
}
