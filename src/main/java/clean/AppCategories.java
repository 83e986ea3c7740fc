/*
 * Plain data of one home card; whoever builds the card fills the public fields, and getType's 51
 * picks the card's layout in the list's ViewHolderFactory.
 */
package clean;

/**
 * Type 51 home card: the chat and short-video apps, one entry each (null when the app's entry is
 * not shown). The reset flags ask the card to take the current sizes as the baseline that later
 * "cleaned" sizes are measured from. A tap on an entry goes to secondaryInfo with the entry's code
 * (1 WeChat, 2 short video, 3 WhatsApp, 4 QQ, 5 Facebook).
 */
public class AppCategories extends BaseCleanItem {
    public WeChatData weChat;
    public DuplicateCleanItem qq;
    public ScanTimeItem shortVideo;
    public WhatsAppData whatsApp;
    public ResidualCleanItem facebook;

    /**
     * Each flag pairs with the same app's entry above. All flags start false, so a baseline stays
     * in place until a builder sets the flag.
     */
    public boolean resetWeChatBaseline;
    public boolean resetQqBaseline;
    public boolean resetShortVideoBaseline;
    public boolean resetWhatsAppBaseline;
    public boolean resetFacebookBaseline;

    @Override
    public int getType() {
        return 51;
    }
}
