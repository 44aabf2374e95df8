package com.elrotia.library.model;

/**
 * <pre>
 *     desc   : 图片/文件上传接口出参实体
 * </pre>
 */
public class UploadInfoOutput {

    public String filePath; // 文件相对URL

    public String url; // 文件完整URL

    /**
     * Both paths are stored as given without checks.
     */
    public UploadInfoOutput(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }
}
