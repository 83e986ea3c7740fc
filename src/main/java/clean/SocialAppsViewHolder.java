/*
 * Binds an AppCategories item to a home-screen card with five app rows, each made of a clickable
 * root and a size label. bind shows or hides each row by whether its entry is null, then runs one
 * update method per row. Each update method picks the label from permission state, scan state and
 * the gap between the entry's baseline in timestamp and its current total. The entries and reset
 * flags live on the shared AppCategories, so the baselines and cleared flags written here persist
 * across binds and holders. Clicks go to the item's secondaryInfo with a per-row operation code
 * unless that row is still scanning.
 */
package clean;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.utils.SizeFormatter;
import com.miletix.filesgo.R;
import com.tbu.lib.permission.PermissionChecker;

import java.util.Locale;

public class SocialAppsViewHolder extends BaseViewHolder
      implements  View.OnClickListener {
   /**
    * Last bound item; onClick reads it, so clicks before the first matching bind are ignored.
    */
   private AppCategories categories;
   private LinearLayout wechatRoot;
   private LinearLayout qqRoot;
   private LinearLayout shortVideoRoot;
   private LinearLayout whatsAppRoot;
   private LinearLayout facebookRoot;
   /**
    * Size labels, one per root above; each is written only by its matching update method.
    */
   private TextView  wechatSizeText;
   private TextView qqSizeText;
   private TextView shortVideoSizeText;
   private TextView whatsAppSizeText;
   private TextView facebookSizeText;


   /**
    * Looks up the five roots and five labels by id and registers this holder as the one click
    * listener for every root; onClick tells them apart by view id.
    */
   public SocialAppsViewHolder(Context context, View view) {
      super(context, view);
      wechatRoot = view.findViewById(R.id.wechat_root);
      qqRoot = view.findViewById(R.id.qq_root);
      shortVideoRoot = view.findViewById(R.id.shortvideo_root);
      whatsAppRoot = view.findViewById(R.id.whatsapp_root);
      facebookRoot = view.findViewById(R.id.facebook_root);

      wechatSizeText = view.findViewById(R.id.wechat_tv_size);
      qqSizeText = view.findViewById(R.id.qq_tv_size);
      shortVideoSizeText = view.findViewById(R.id.shortvideo_tv_size);
      whatsAppSizeText = view.findViewById(R.id.whatsapp_tv_size);
      facebookSizeText = view.findViewById(R.id.facebook_tv_size);

      this.wechatRoot.setOnClickListener(this);
      this.qqRoot.setOnClickListener(this);
      this.shortVideoRoot.setOnClickListener(this);
      this.whatsAppRoot.setOnClickListener(this);
      this.facebookRoot.setOnClickListener(this);
   }

   @Override
   public void bind(CleanItem item) {
      super.bind(item);
      // The inherited itemList is emptied and not filled here; this card shows no file list.
      this.itemList.clear();
      // A null item or one of another type leaves the previous categories and every row exactly as
      // the last bind set them.
      if(item != null && item instanceof AppCategories) {
         this.categories = (AppCategories)item;
         // An entry whose data is null is hidden; one whose data is there shows again on a later
         // bind of this holder.
         if(this.wechatRoot != null){
            this.wechatRoot.setVisibility(this.categories.weChat == null ? View.GONE : View.VISIBLE);
         }
         if(this.qqRoot != null){
            this.qqRoot.setVisibility(this.categories.qq == null ? View.GONE : View.VISIBLE);
         }


         if(this.shortVideoRoot != null){
            this.shortVideoRoot.setVisibility(this.categories.shortVideo == null ? View.GONE : View.VISIBLE);
         }

         if(this.whatsAppRoot != null){
            this.whatsAppRoot.setVisibility(this.categories.whatsApp == null ? View.GONE : View.VISIBLE);
         }

         if(this.facebookRoot != null){
            this.facebookRoot.setVisibility(this.categories.facebook == null ? View.GONE : View.VISIBLE);
         }

         // Each update method returns at once when its entry is null, which matches the row hidden
         // just above.
         this.updateWeChatSize();
         this.updateQqSize();
         this.updateShortVideoSize();
         this.updateWhatsAppSize();
         this.updateFacebookSize();
      }
   }

   /**
    * Picks the facebook label in a fixed priority: missing storage permission first, then an
    * active scan, then the scan result. Missing permission wins even while scanning. The baseline
    * reset sits in the result branch, so a pending reset flag stays set through binds without
    * permission, during a scan or with null cleanInfo. It is applied on the first bind that
    * reaches a result.
    */
   private void updateFacebookSize(){
      if(this.categories.facebook != null){
         ResidualCleanItem facebook = categories.facebook;
         if(!PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
            facebookSizeText.setText(this.context.getString(R.string.no_permission_size));
            facebookSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(facebook.scanning) {
            facebookSizeText.setText(this.context.getString(R.string.string_scanning));
            facebookSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(this.categories.facebook.cleanInfo != null) {
            String cleanedText = null;
            // Black is set first so the plain total shows in black; the cleaned and zero branches
            // then switch to green.
            facebookSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
            // A total of 0 shows the no-need-to-clean text in green, whatever the baseline holds.
            if(this.categories.facebook.cleanInfo.totalSize > 0L) {
               if(this.categories.facebook.timestamp > 0L) {
                  // timestamp holds the size recorded at the last baseline, and a drop from it is
                  // shown as cleaned. With a baseline of 500 and a total of 320, the label reads
                  // cleaned 180, in green. An unchanged or grown size falls back to showing the
                  // current total.
                  long cleanedSize = this.categories.facebook.timestamp - this.categories.facebook.cleanInfo.totalSize;
                  if(cleanedSize > 0L) {
                     // string_cleaned_x is used as a format pattern with the formatted size as its
                     // one argument; Locale.US fixes how the pattern's own specifiers render.
                     cleanedText = String.format(Locale.US, this.context.getResources().getString(R.string.string_cleaned_x),  SizeFormatter.formatSize(cleanedSize));
                     facebookSizeText.setText(cleanedText);
                     facebookSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                  } else {
                     facebookSizeText.setText( SizeFormatter.formatSize(this.categories.facebook.cleanInfo.totalSize));
                  }
               } else {
                  facebookSizeText.setText( SizeFormatter.formatSize(this.categories.facebook.cleanInfo.totalSize));
               }
            } else {
               facebookSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
               facebookSizeText.setText(this.context.getString(R.string.string_noneed_clean));
            }

            // keep the current size as the baseline for the next cleaned-size difference
            if(this.categories.resetFacebookBaseline) {
               // This runs after the label is set, so the current bind still shows the difference
               // against the old baseline. Clearing the flag moves the baseline once per request.
               // Without the flag, the baseline stays put and the cleaned text repeats on every bind.
               this.categories.resetFacebookBaseline = false;
               this.categories.facebook.timestamp = this.categories.facebook.cleanInfo.totalSize;
            }
         }
      }

   }

   /**
    * Follows the same priority and baseline rules as the facebook row, using the QQ entry's
    * cleanInfo total.
    */
   private void updateQqSize() {
      if(this.categories.qq != null) {
         DuplicateCleanItem qq = categories.qq;
         if(!PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.qqSizeText.setText(this.context.getString(R.string.no_permission_size));
            this.qqSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(qq.scanning) {
            this.qqSizeText.setText(this.context.getString(R.string.string_scanning));
            this.qqSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(this.categories.qq.cleanInfo != null) {
            String cleanedText = null;
            this.qqSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
            if(this.categories.qq.cleanInfo.totalSize > 0L) {
               if(this.categories.qq.timestamp > 0L) {
                  long cleanedSize = this.categories.qq.timestamp - this.categories.qq.cleanInfo.totalSize;
                  if(cleanedSize > 0L) {
                     // The cleaned amount is reported to analytics on every bind that computes a
                     // positive difference, so it is sent again each time the card rebinds before
                     // the baseline is reset.
                     AnalyticsTracker.report("QQ_Deep_Cleaning_Capacity", "Home", cleanedSize);
                     cleanedText = String.format(Locale.US, this.context.getResources().getString(R.string.string_cleaned_x),  SizeFormatter.formatSize(cleanedSize));
                     this.qqSizeText.setText(cleanedText);
                     this.qqSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                  } else {
                     this.qqSizeText.setText( SizeFormatter.formatSize(this.categories.qq.cleanInfo.totalSize));
                  }
               } else {
                  this.qqSizeText.setText( SizeFormatter.formatSize(this.categories.qq.cleanInfo.totalSize));
               }
            } else {
               this.qqSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
               this.qqSizeText.setText(this.context.getString(R.string.string_noneed_clean));
            }

            // keep the current size as the baseline for the next cleaned-size difference
            if(this.categories.resetQqBaseline) {
               this.categories.resetQqBaseline = false;
               // The baseline now equals the total, so the next bind with an unchanged size gets a
               // difference of 0 and shows the plain total. If the total is 0, the baseline
               // becomes 0, which the timestamp > 0 check treats as no baseline at all.
               this.categories.qq.timestamp = this.categories.qq.cleanInfo.totalSize;
            }
         }
      }

   }

   /**
    * Unlike the other rows, the short video entry holds its total directly instead of in a
    * cleanInfo object. Once permission is held and no scan runs, a result is therefore always
    * shown and any pending reset is always applied.
    */
   private void updateShortVideoSize(){
      if(this.categories.shortVideo != null) {
         ScanTimeItem shortVideo =categories.shortVideo;
         if(!PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")){
            this.shortVideoSizeText.setText(this.context.getString(R.string.no_permission_size));
            this.shortVideoSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         }else if(shortVideo.scanning){
            this.shortVideoSizeText.setText(this.context.getString(R.string.string_scanning));
            this.shortVideoSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         }else {
            String cleanedText = null;
            if(this.categories.shortVideo.totalSize > 0L){
               // Black is set only for a positive total; the zero branch below sets green.
               this.shortVideoSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
               if(this.categories.shortVideo.timestamp > 0L){
                  // Example: a baseline of 2,000 and a total of 1,200 give 800, shown as cleaned
                  // 800 in green. A total of 2,500 gives -500 and falls back to the plain total.
                  long  cleanedSize = this.categories.shortVideo.timestamp - this.categories.shortVideo.totalSize;
                  if( cleanedSize > 0L){
                     shortVideoSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                     cleanedText = String.format(Locale.US, this.context.getResources().getString(R.string.string_cleaned_x),  SizeFormatter.formatSize(cleanedSize));
                     shortVideoSizeText.setText(cleanedText);
                  }else {
                     shortVideoSizeText.setText( SizeFormatter.formatSize(categories.shortVideo.totalSize));
                  }
               }else {
                  shortVideoSizeText.setText( SizeFormatter.formatSize(categories.shortVideo.totalSize));
               }
            }else{
               shortVideoSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
               shortVideoSizeText.setText(this.context.getString(R.string.string_noneed_clean));
            }

            // keep the current size as the baseline for the next cleaned-size difference
            if(this.categories.resetShortVideoBaseline) {
               this.categories.resetShortVideoBaseline = false;
               this.categories.shortVideo.timestamp = this.categories.shortVideo.totalSize;
            }
         }
      }

   }


   /**
    * Same priority as the other rows; here black is set only inside the positive-total branch,
    * before the cleaned check may turn it green.
    */
   private void updateWeChatSize() {
      if(this.categories.weChat != null) {
         WeChatData weChat = categories.weChat;
         if(!PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")){
            wechatSizeText.setText(this.context.getString(R.string.no_permission_size));
            wechatSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(weChat.scanning) {
            wechatSizeText.setText(this.context.getString(R.string.string_scanning));
            wechatSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         } else if(this.categories.weChat.cleanInfo != null) {
            String cleanedText = null;
            if(this.categories.weChat.cleanInfo.totalSize > 0L) {
               this.wechatSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
               if(this.categories.weChat.timestamp > 0L) {
                  long cleanedSize = this.categories.weChat.timestamp - this.categories.weChat.cleanInfo.totalSize;
                  if(cleanedSize > 0L) {
                     // As with QQ, this analytics event repeats on each bind while the difference
                     // stays positive.
                     AnalyticsTracker.report("WeChat_Deep_Cleaning_Capacity", "Home", cleanedSize);
                     this.wechatSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                     cleanedText = String.format(Locale.US, this.context.getResources().getString(R.string.string_cleaned_x),  SizeFormatter.formatSize(cleanedSize));
                     this.wechatSizeText.setText(cleanedText);
                  } else {
                     this.wechatSizeText.setText( SizeFormatter.formatSize(this.categories.weChat.cleanInfo.totalSize));
                  }
               } else {
                  this.wechatSizeText.setText( SizeFormatter.formatSize(this.categories.weChat.cleanInfo.totalSize));
               }
            } else {
               this.wechatSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
               this.wechatSizeText.setText(this.context.getString(R.string.string_noneed_clean));
            }

            // keep the current size as the baseline for the next cleaned-size difference
            if(this.categories.resetWeChatBaseline) {
               // Writes to the shared entry, so every later bind of any holder showing this
               // AppCategories compares against the new baseline.
               this.categories.resetWeChatBaseline = false;
               this.categories.weChat.timestamp = this.categories.weChat.cleanInfo.totalSize;
            }
         }
      }

   }

   /**
    * Same scheme as the WeChat row, without the analytics report.
    */
   private void updateWhatsAppSize(){
      if(categories.whatsApp != null){
         WhatsAppData whatsApp= categories.whatsApp;
         if(!PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")){
            this.whatsAppSizeText.setText(this.context.getString(R.string.no_permission_size));
            this.whatsAppSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         }else if(whatsApp.scanning){
            this.whatsAppSizeText.setText(this.context.getString(R.string.string_scanning));
            this.whatsAppSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
         }else if(this.categories.whatsApp.cleanInfo != null) {
            String cleanedText = null;
            if(this.categories.whatsApp.cleanInfo.totalSize > 0L) {
               this.whatsAppSizeText.setTextColor(this.context.getResources().getColor(R.color.color_home_text_black));
               if(this.categories.whatsApp.timestamp > 0L) {
                  // Example: a baseline of 900 and a total of 600 give 300, shown as cleaned 300
                  // in green.
                  long cleanedSize = this.categories.whatsApp.timestamp - this.categories.whatsApp.cleanInfo.totalSize;
                  if(cleanedSize > 0L) {
                     this.whatsAppSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
                     cleanedText =String.format(Locale.US, this.context.getResources().getString(R.string.string_cleaned_x), SizeFormatter.formatSize(cleanedSize));
                     this.whatsAppSizeText.setText(cleanedText);
                  } else {
                     this.whatsAppSizeText.setText( SizeFormatter.formatSize(this.categories.whatsApp.cleanInfo.totalSize));
                  }
               } else {
                  this.whatsAppSizeText.setText(SizeFormatter.formatSize(this.categories.whatsApp.cleanInfo.totalSize));
               }
            } else {
               this.whatsAppSizeText.setTextColor(this.context.getResources().getColor(com.dranetix.av.R.color.color_stoke_green));
               this.whatsAppSizeText.setText(this.context.getString(R.string.string_noneed_clean));
            }

            // keep the current size as the baseline for the next cleaned-size difference
            if(this.categories.resetWhatsAppBaseline) {
               this.categories.resetWhatsAppBaseline = false;
               this.categories.whatsApp.timestamp = this.categories.whatsApp.cleanInfo.totalSize;
            }
         }
      }

   }

   /**
    * Nothing happens until categories is bound and carries a secondaryInfo listener. A toast
    * asking the user to wait shows only when the row's entry exists, is scanning and storage
    * permission is held. Otherwise the tap goes to onItemOperate with the row's code: 1 WeChat, 2
    * short video, 3 WhatsApp, 4 QQ, 5 facebook. Without permission a tap passes through even
    * mid-scan, which matches the label showing the no-permission text in that case.
    */
   @Override
   public void onClick(View view) {
      if(this.categories != null) {
         if(this.categories.secondaryInfo != null) {
            switch(view.getId()) {
            case R.id.shortvideo_root:
               // A null entry skips the toast and forwards the code, though bind hides that row.
               if(this.categories.shortVideo != null && this.categories.shortVideo.scanning && PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                  Toast.makeText(this.context, this.context.getResources().getString(R.string.wait_scan_finish), Toast.LENGTH_SHORT).show();
               } else {
                  this.categories.secondaryInfo.onItemOperate(this.categories, 2);
               }
               break;
            case R.id.facebook_root:
               if(this.categories.facebook != null && this.categories.facebook.scanning && PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                  Toast.makeText(this.context, this.context.getResources().getString(R.string.wait_scan_finish),Toast.LENGTH_SHORT).show();
               } else {
                  this.categories.secondaryInfo.onItemOperate(this.categories, 5);
               }
               break;
            case R.id.qq_root:
               if(this.categories.qq != null && this.categories.qq.scanning && PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                  Toast.makeText(this.context, this.context.getResources().getString(R.string.wait_scan_finish),Toast.LENGTH_SHORT).show();
               } else {
                  this.categories.secondaryInfo.onItemOperate(this.categories, 4);
               }
               break;
            case R.id.wechat_root:
               if(this.categories.weChat != null && this.categories.weChat.scanning && PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                  Toast.makeText(this.context, this.context.getResources().getString(R.string.wait_scan_finish),Toast.LENGTH_SHORT).show();
               } else {
                  this.categories.secondaryInfo.onItemOperate(this.categories, 1);
               }
               break;
            case R.id.whatsapp_root:
               if(this.categories.whatsApp != null && this.categories.whatsApp.scanning && PermissionChecker.hasPermission(this.context,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                  Toast.makeText(this.context, this.context.getResources().getString(R.string.wait_scan_finish),Toast.LENGTH_SHORT).show();
               } else {
                  // The last case has no break, but it is the final statement in the switch, so
                  // nothing else runs.
                  this.categories.secondaryInfo.onItemOperate(this.categories, 3);
               }
            }
         }

      }
   }
}
