/*
 * Card model for a native ad that reports type 26. It carries a rule id that defaults to 265, a
 * page index that starts at 0, the ad data and an ad info object.
 */
package clean;

import org.lorvaria.mediation.openapi.NativeAdData;

public class AdItem extends BaseCleanItem {
    
    /** 空间对应的ruleId */
    public int ruleId = 265;
    
    /** 广告顺序索引 */
    public int pageIndex = 0;
    
    /** 广告数据 */
    public NativeAdData adData;
    
    /** 广告信息对象 */
    public AdHolder.AdInfo adInfo;

    @Override
    public int getType() {
        return 26; // 广告类型
    }
}
