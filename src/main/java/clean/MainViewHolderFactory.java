/*
 * Maps an integer view type to a layout resource and to a holder class so a RecyclerView adapter
 * can build rows for the main list. createViewHolder inflates the layout chosen by getLayoutResId,
 * then picks the holder through a second, separate set of branches. The two choices must therefore
 * be edited together when a type is added or moved. Types that match neither set fall through to
 * layout_main_item and MainItemViewHolder. Some types share a layout or a holder: 7, 9, 10 and 12
 * all inflate item_main_base_normal, and 7 and 9 both get WeChatFilesHolder.
 */
package clean;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

/**
 * Holds no state apart from the logging flag, so one instance can serve every view type.
 */
public class MainViewHolderFactory
      implements ViewHolderFactory{

   /**
    * When true, each createViewHolder call logs the requested view type under the class name tag;
    * it starts false.
    */
   private boolean debugLogEnabled = false;

   /**
    * Types 14 to 22 break out of the inner switch and reach item_main_base_normal below. Type 0
    * and any unlisted value, such as 5 or 60, fall through both switches to layout_main_item.
    */
   public int getLayoutResId(int viewType) {
      if(viewType != 2) {
         if(viewType != 3 && viewType != 4) {
            if(viewType != 7 && viewType != 12 && viewType != 9 && viewType != 10) {
               if(viewType == 26) {
                  return R.layout.item_main_ad;
               }
               if(viewType == 27) {
                  return R.layout.item_main_local_ad;
               }
               switch(viewType) {
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                  case 20:
                  case 21:
                  case 22:
                     break;
                  case 23:
                     return R.layout.item_main_app_lock;
                  default:
                     switch(viewType) {
                        case 50:
                           return R.layout.item_main_virus_booster;
                        case 51:
                           return R.layout.item_main_special_clean;
                        case 52:
                           return R.layout.item_main_app_manager;
                        case 53:
                           return R.layout.item_main_doc_manager;
                        case 54:
                           return R.layout.item_main_highdoc_manager;
                        case 55:
                           return R.layout.item_main_private_manager;
                        case 56:
                           return R.layout.item_main_bottom_view;
                        default:
                           return R.layout.layout_main_item;
                     }
               }
            }
            return R.layout.item_main_base_normal;
         }
         return R.layout.item_main_virus;
      }
      return R.layout.item_main_cache_scan;
   }

   @Override
   public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
      if(debugLogEnabled){
         Log.d("MainViewHolderFactory",": " + viewType);
      }
      // attachToRoot is false because the RecyclerView adds the row itself; parent is still passed
      // so the layout's root params are resolved against it.
      View view = LayoutInflater.from(context).inflate(this.getLayoutResId(viewType), parent, false);
      // The holder is chosen independently of the layout: types 3, 4 and 23 get their own layouts
      // above but fall through here to MainItemViewHolder.
      if(viewType != 0) {
         if(viewType != 2) {
            if(viewType != 7) {
               if(viewType != 12) {
                  if(viewType != 9) {
                     if(viewType != 10) {
                        if(viewType != 26) {
                           if(viewType != 27) {
                              switch(viewType) {
                                 case 14:
                                    return new ApkViewHolder(context, view);
                                 case 15:
                                    return new VideoViewHolder(context, view);
                                 case 16:
                                    return new AudioViewHolder(context, view);
                                 case 17:
                                    return new ImageCategoryHolder(context, view);
                                 case 18:
                                    return new MainDocumentViewHolder(context, view);
                                 case 19:
                                    return new MainBigFileViewHolder(context, view);
                                 case 20:
                                    return new DownloadViewHolder(context, view);
                                 case 21:
                                    return new DuplicateViewHolder(context, view);
                                 case 22:
                                    return new MemeCategoryHolder(context, view);
                                 default:
                                    switch(viewType) {
                                       case 50:
                                          return new AntivirusBoostViewHolder(context, view);
                                       case 51:
                                          return new SocialAppsViewHolder(context, view);
                                       case 52:
                                          return new UnusedViewHolder(context, view);
                                       case 53:
                                          return new MediaSizeViewHolder(context, view);
                                       case 54:
                                          return new HomeCleanCardHolder(context, view);
                                       case 55:
                                          return new AppLockCardHolder(context, view);
                                       case 56:
                                          return new PlaceholderViewHolder(context, view);
                                       default:
                                          return new MainItemViewHolder(context, view);
                                    }
                              }
                           }
                           return new AdCardHolder(context, view);
                        }
                        // Type 26 casts the context to Activity, so the factory must be called
                        // with an Activity context for this type or the cast throws
                        // ClassCastException.
                        return new AdViewHolder((android.app.Activity) context, view);
                     }
                     return new WhatsAppFilesHolder(context, view);
                  }
                  return new WeChatFilesHolder(context, view);
               }
               return new AppViewHolder(context, view);
            }
            return new WeChatFilesHolder(context, view);
         }
         return new MainRubbishViewHolder(context, view);
      }
      return new MainItemViewHolder(context, view);
   }

}
