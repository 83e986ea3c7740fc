package clean;

/**
 * 通知栏通知的基类
 */

public abstract class BaseNotifyHelper {
}
