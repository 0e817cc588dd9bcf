/*
 * Downloads a file over HTTP into local storage and builds server URLs from the app's config.
 * downLoadFile streams a 200 response in 1024-byte chunks either to a fixed start image path or
 * into the book directory, after isInsideDir confirms the target stays inside that directory.
 * getAddress joins the configured host and port with a relative path.
 */
package com.misaren.mobielibrary.util.download;

import android.util.Log;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class DownLoadUtil {
	static String TAG = "ldy";
	/***
	 * 获取服务器图片并保存到sd卡上除了启动界面的图片type)=0
	 * @param urlStr
	 * @param fileName
	 * @param type
	 * @return
	 */
	 public static int downLoadFile(String urlStr , String fileName,int type)
	   {
		 InputStream is = null;
	     FileOutputStream fos = null;
	     // Stays -1 unless the copy loop finishes; exceptions are caught below, so callers learn
	     // of failure only through this value.
	     int result = -1;
	     try
	     {          
	    	 URI uri = new URI(urlStr);  
	    	 uri.normalize();  
	         URL url = uri.toURL();
	    	
	    	 Log.d(TAG, "to download image url: " + urlStr);
	         HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
	         conn.setConnectTimeout(20 * 1000);  
	         conn.setDoInput(true);  
	         conn.setReadTimeout(20 * 1000);  
	         conn.setRequestProperty("Accept", "*/*");  
	         
	         // getResponseCode sends the request; only 200 counts as success, and any other code
	         // skips the copy.
	         int responseCode = conn.getResponseCode();  
	         Log.d(TAG, "getResponseCode() = " + responseCode);  
	         if(responseCode == 200)
	         {  
	        	 int contentLen = conn.getContentLength();  
	        	 Log.i("contentLen", contentLen+"");
                  is = conn.getInputStream();     
                 byte[] bs = new byte[1024];     
                 //创建一个文件     
                     File file = null;
                 // Type 0 writes the start image and 1 a book file; any other type leaves file
                 // null, so the stream constructor below throws and the result stays -1.
                 if(type==0){
                	 file =new File("/data/data/com.misaren.mobielibrary/images/start/start.jpg");
                 }else if(1==type){
                	 File fileOfBook = new File(Constant.BOOK_FILE);
                	 if(!fileOfBook.exists())fileOfBook.mkdirs();
                	 file = new File(Constant.BOOK_FILE+"/"+fileName);
                	 if(!isInsideDir(fileOfBook, file)){
                		 throw new IOException("invalid file name: " + fileName);
                	 }

                 }

                 // false truncates an existing file, so a changed file replaces the old one.
                 fos = new FileOutputStream(file,false); 
                 while(true)     
                 {     
                     int temp = is.read(bs,0, 1024);     
                     if(temp==-1){     
                         break;     
                     }else{     
                         fos.write(bs,0,temp);     
                         fos.flush();  
                     } 
                 }
                 result = 1;
         }
     }catch(Exception e){
         e.printStackTrace();
     }finally{
         if(fos!=null)
         try {
             fos.close();
         } catch (IOException e) {
           Log.e(TAG, e.toString()); 
        }

         if(is!=null)
         try {
             is.close();
         } catch (IOException e) {
        	 Log.e(TAG, e.toString()); 
         }
     }
	    // 1 only when the whole file was written. Any other answer or failure gives -1.
	    return result;
}
	 /**
	  * Compares canonical paths, which resolve .. and symbolic links. The trailing separator stops
	  * a sibling prefix from matching: with dir /a/book, /a/books/x.pdf does not start with
	  * /a/book/ and is rejected, while /a/book/x.pdf is accepted.
	  */
	 public static boolean isInsideDir(File dir, File file) throws IOException {
		 String dirPath = dir.getCanonicalPath();
		 if(!dirPath.endsWith(File.separator)){
			 dirPath = dirPath + File.separator;
		 }
		 return file.getCanonicalPath().startsWith(dirPath);
	 }
	 /**
 	 * 获取图片后缀名
 	 * @param picName
 	 * @return
 	 */
 	public static String getPicSuffix(String picName){
 		// The suffix keeps its dot, so cover.jpg gives .jpg; a name with no dot gives index -1 and
 		// substring throws.
 		int lastDotIndex = picName.lastIndexOf(".");
 		return picName.substring(lastDotIndex);
 	}
 	/**
 	 * 截取到最后一个/下的名字
 	 * @param path
 	 * @return
 	 */
 	public static String getLastFileName(String path){
 		// The leading slash is kept, so /img/a.png gives /a.png; a path without a slash makes
 		// substring(-1) throw.
 		int lastSlashIndex = path.lastIndexOf("/");
 		return path.substring(lastSlashIndex);
 	}
	 
 	/**
 	 * 获取访问路径
 	 * @param path
 	 * @return
 	 */
 	public static String getAddress(String path){
 		StringBuilder builder = new StringBuilder();
 		String serverIP = MainApplation.getInstance().getConfigValue("ServerIP");
 		// A missing host in config is filled from the user setting and written back, so later
 		// calls find it in config.
 		if (serverIP == null || serverIP.equals("")) {
			// get server ip
 			serverIP = MainApplation.getInstance().getUserSetting("ServerIP");
			MainApplation.getInstance().modifyConfigValue("ServerIP", serverIP);
		}

		String strPort = MainApplation.getInstance().getConfigValue("ServerPort");

		builder.append("http://").append(serverIP).append(":").append(strPort).append("/library").append(path) ;
 		return builder.toString();
 	}
}
