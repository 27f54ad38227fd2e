/*
 * Gives one shared, lazily created instance that sends operation log entries to
 * OperationLogUploader. Every entry is tagged with fixed module names.
 */
package hik.bussiness.bbg.tlnphone.utils;

import hik.business.bbg.publicbiz.log.OperationLogUploader;

/**
 * 描述：操作日志上传工具类
 */
public class UploadOptionLogUtils
{
    private UploadOptionLogUtils()
    {
    }

    private static UploadOptionLogUtils instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * check stops two threads from each creating one.
     */
    public static UploadOptionLogUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (UploadOptionLogUtils.class)
            {
                if (instance == null)
                {
                    instance = new UploadOptionLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 上传操作日志
     */
    public void upload(String content,int type)
    {
        // The same content goes in both text slots, and the numeric type is sent as its decimal
        // string, for example 3 becomes "3".
        OperationLogUploader.getInstance().logOperationLegacy("tlnphone","tlnc","tlnphone",content , content, String.valueOf(type));
    }

}
