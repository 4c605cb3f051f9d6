/*
 * Sends a multipart/form-data POST built by hand: text fields first, then one binary part, then
 * the closing boundary, and returns the response body as trimmed text. postMultipart streams a
 * file from disk, uploadImage writes an in-memory byte array, and uploadFileWithId is
 * postMultipart with a single id field. Every exception is caught and reported as the string "0".
 * That includes connection failures and HTTP error statuses that make getInputStream throw.
 */
package com.belbenex.yojagr.common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploader {

	/**
	 * The server sees one text field named id before the file part named file1.
	 */
	public static String uploadFileWithId(String actionUrl, String fileName, String uploadFile, String id) {
		Map<String, String> formParams = new HashMap<String, String>();
		formParams.put("id", id);
		return postMultipart(actionUrl, fileName, uploadFile, formParams);
		
	}
	
	public static String postMultipart(String actionUrl, String fileName, String uploadFile, Map<String, String> formParams) {
		String result;
        try {
            // The same literal goes into the Content-Type header and into every delimiter line, so
            // the two uses must stay equal.
            String BOUNDARY =   "*****"; //数据分隔线
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            /** 设置数据输入输出流 */
            conn.setDoInput(true);
            conn.setDoOutput(true); 
            conn.setUseCaches(false);
            /** 设置传输方法为post */
            conn.setRequestMethod("POST");
            /** 设置header */
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
            // Opening the output stream starts the request, so every request property must be set
            // above this line.
            DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
            /** 身份信息*/
            String prefix="--", end="\r\n";
            if (formParams != null) {
            	// HashMap iteration order is unspecified, so the fields may appear in any order in
            	// the body.
            	for (String key : formParams.keySet()) {
            		String value = formParams.get(key);
            		dos.writeBytes(prefix+BOUNDARY+end);
            		dos.writeBytes("Content-Disposition: form-data; name=\""+key+"\"" + "\r\n");
            		dos.writeBytes("\r\n");
            		// Values are sent as GBK bytes. writeBytes, used for the header lines, keeps
            		// only the low byte of each char, so keys and fileName go out intact only if
            		// every character is below 256.
            		byte[] decodeValue = value.getBytes("gbk");
            		dos.write(decodeValue);
                    dos.writeBytes(end);
            	}
            }
            /** 构建文件提交的参数 */
            File uFile = new File(uploadFile);
            
            dos.writeBytes(prefix+BOUNDARY+end);
            // This part has no Content-Type line. The blank line written next ends the part
            // headers, and the file bytes follow directly.
            dos.writeBytes("Content-Disposition: form-data; name=\"file1\";" +
            		"filename=\""+fileName+"\"" + "\r\n");
            dos.writeBytes(end);

            /** 从文件读取数据至缓冲区 */
            FileInputStream fis = new FileInputStream(uFile);
            try {
                byte[] buffer = new byte[1024];
                while(true) {
                    int length = fis.read(buffer);
                    if(length==-1){
                        break;
                    }
                    dos.write(buffer , 0 ,length);
                }
            } finally {
                fis.close();
            }
            //写入自定义分割线
            dos.writeBytes(end);
            // The closing delimiter is the boundary with -- on both sides, which tells the server
            // no parts follow.
            dos.writeBytes(prefix+BOUNDARY+prefix+end);

            /** 将流写入实体 */
            dos.flush();
            /** 获得返回信息*/
            InputStream is = conn.getInputStream();
            StringBuffer sb= new StringBuffer();
            int ss;
            // Each byte becomes one char, so ASCII replies come back unchanged but multi-byte text
            // is not decoded as such.
            while( (ss = is.read())!=-1) {
                sb.append((char)ss);
            }
            dos.close();
            is.close();
            conn.disconnect();
            
            // An empty reply is mapped to "0", and every other reply, "2" included, comes back as
            // its trimmed text. A server reply of "0" and a failure therefore return the same
            // value.
            return (("0".equals(sb.toString().trim()) || "".equals(sb.toString().trim())) ? "0" : (("2".equals(sb.toString().trim())) ? "2" : sb.toString().trim()));
        }catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
	}
	
    /**
     * Sends the fields id, source and vcode, then the image bytes as a part named pic with file
     * name pic.png. A null imageData throws inside the try and yields "0".
     */
    public static String uploadImage(String actionUrl, byte[] imageData, String userId, String imageSource, String vCode){
        String result;
        Map<String, String> formParams = new HashMap<String, String>();
        formParams.put("id", userId);
        formParams.put("source", imageSource);
        formParams.put("vcode", vCode);
        try {
            String BOUNDARY =   "*****"; //数据分隔线
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            /** 设置数据输入输出流 */
            conn.setDoInput(true);
            conn.setDoOutput(true); 
            conn.setUseCaches(false);
            /** 设置传输方法为post */
            conn.setRequestMethod("POST");
            /** 设置header */
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
            DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
            /** 身份信息*/
            String prefix="--", end="\r\n";
            if (formParams != null) {
            	for (String key : formParams.keySet()) {
            		String value = formParams.get(key);
            		dos.writeBytes(prefix+BOUNDARY+end);
            		dos.writeBytes("Content-Disposition: form-data; name=\""+key+"\"" + "\r\n");
            		dos.writeBytes("\r\n");
            		dos.write(value.getBytes("gbk"));
            		dos.writeBytes(end);
            	}
            }
            /** 构建图片提交的参数 */
            dos.writeBytes(prefix+BOUNDARY+end);
            dos.writeBytes(("Content-Disposition: form-data; name=\"pic\";" +
            		"filename=\"pic.png"+"\"" + "\r\n"));
            dos.writeBytes(end);
            /** 写入图片信息 */
            dos.write(imageData);
            //写入自定义分割线
            dos.writeBytes(end);
            dos.writeBytes(prefix+BOUNDARY+prefix+end);
            /** 将流写入实体 */
            dos.flush();
            /** 获得返回信息*/
            InputStream is = conn.getInputStream();
            StringBuffer sb= new StringBuffer();
            int ss;
            while( (ss = is.read())!=-1) {
                sb.append((char)ss);
            }
            dos.close();
            is.close();
            conn.disconnect();
            // Unlike postMultipart, an empty reply is returned as an empty string rather than "0".
            return sb.toString().trim();
        }catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }
	
}
