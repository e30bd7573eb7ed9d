// Stand-in for the app's backend, which can't be had: uploads of pictures (material/uploadImg).
// The bytes are kept in the Store and served by FileServer below the image domain.
package com.lorvora.backend;

import java.util.Locale;

public class MaterialApi implements Router.Routes {

    private final Store store;

    public MaterialApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.post("/api/material/uploadImg", this::uploadImage);
    }

    /**
     * Multipart body with one or more files (NetRequest sends the field "file", the personal
     * screens "backgroundImg") and optional plain fields. Answers the stored paths below the
     * image domain (StartPageBean.imageDomain, the server root), joined by '#' when there are
     * several, e.g. "images/upload/3.jpg"; the app loads imageDomain + path.
     */
    private Object uploadImage(Request request) throws ApiException {
        if (request.files.isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "请选择要上传的图片");
        }
        StringBuilder paths = new StringBuilder();
        for (Request.Part part : request.files) {
            String extension = extension(part.fileName, part.contentType);
            String path = "images/upload/" + store.next("uploads") + extension;
            String type = part.contentType;
            if (type == null || type.contains("*")) {
                type = FileServer.contentType("x" + extension);
            }
            store.putFile(path, type, part.bytes);
            if (paths.length() > 0) {
                paths.append('#');
            }
            paths.append(path);
        }
        return paths.toString();
    }

    /**
     * The file name's extension with its dot when it is short and plain, else one after the
     * part's image type (image/png gives ".png"), else ".jpg".
     */
    private static String extension(String fileName, String contentType) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot).toLowerCase(Locale.ROOT);
            if (ext.matches("\\.[a-z0-9]{1,5}")) {
                return ext;
            }
        }
        if (contentType != null) {
            String type = contentType.toLowerCase(Locale.ROOT);
            if (type.matches("image/[a-z0-9]{1,5}")) {
                return "." + (type.equals("image/jpeg") ? "jpg" : type.substring(6));
            }
        }
        return ".jpg";
    }
}
