/*
 * HTTP helpers over HttpURLConnection: UTF-8 text posts, GETs, exchange of Java-serialized
 * objects, a form post carrying cookies from an earlier GET, and a check of an address against a
 * list of addresses and networks. Client calls go through open, write and read, which set a 10 s
 * connect and 30 s read timeout and read error bodies as well as normal ones. Only
 * postSerializedObject wraps failures in FrameException; the other client calls let exceptions
 * reach the caller.
 */
package peltarel.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP通讯工具类：集群节点之间的命令、对象传递与外部认证系统的访问
 */
public class HttpTools {

	private static final String SERIALIZED_TYPE = "application/x-java-serialized-object";

	private HttpTools(){
	}

	/**
	 * 以UTF-8文本POST到url，返回去掉首尾空白的应答
	 */
	public static String postXmlText( String url, String text ) throws Exception {
		HttpURLConnection con = open( new URL( url ), "POST", "text/xml; charset=UTF-8" );
		write( con, text.getBytes( "UTF-8" ) );
		// The answer is trimmed, so a node replying "OK!\n" still passes the callers' startsWith
		// checks.
		return read( con ).trim();
	}

	public static String openUrlByGet( String url ) throws Exception {
		// The body is returned untrimmed; an HTTP error status returns the error body instead of
		// throwing.
		return read( open( new URL( url ), "GET", null ) );
	}

	/**
	 * POST序列化对象，返回应答中的序列化对象；任何失败均转为FrameException
	 */
	public static Object postSerializedObject( String url, Object obj ) throws FrameException {
		try{
			HttpURLConnection con = open( new URL( url ), "POST", SERIALIZED_TYPE );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( obj );
			oos.close();
			write( con, baos.toByteArray() );
			// The answer must itself be a serialized object; any other body fails when the stream
			// header is read and becomes a FrameException naming the url.
			ObjectInputStream ois = new ObjectInputStream( con.getInputStream() );
			try{
				return ois.readObject();
			}finally{
				ois.close();
			}
		}catch( Exception e ){
			throw new FrameException( e, "远程对象请求失败: " + url );
		}
	}

	public static void sendSerializedObject( HttpServletResponse response, Object obj ) throws Exception {
		response.setContentType( SERIALIZED_TYPE );
		ObjectOutputStream oos = new ObjectOutputStream( response.getOutputStream() );
		oos.writeObject( obj );
		oos.flush();
		// Closing the object stream also closes the response's output stream, so nothing more can
		// be written to this response.
		oos.close();
	}

	/**
	 * 客户端地址；无法确定时返回null
	 */
	public static String getClientIpAddr( HttpServletRequest request ){
		String ip = request.getRemoteAddr();
		// An empty address is turned into null so callers have one case to test.
		return ( ip == null || ip.length() == 0 ) ? null : ip;
	}

	/**
	 * ip是否为列表(;分隔)中的地址或位于其中a.b.c.d/n网段内；空列表不允许任何地址
	 */
	public static boolean checkIpAddrNetworkList( String ip, String list ){
		// A null ip or list refuses; a list of only blanks refuses too, since no item is checked.
		if( ip == null || list == null ) return false;
		for( String item : list.split( ";" ) ){
			item = item.trim();
			if( item.length() == 0 ) continue;
			// A malformed entry, such as a non-numeric prefix, an unknown host or a prefix longer
			// than the address, throws here and is skipped so the rest of the list is still
			// checked.
			try{
				int index = item.indexOf( "/" );
				if( index == -1 ){
					// Entries without "/" match by exact string only, so no host-name or format
					// normalisation is done.
					if( item.equals( ip ) ) return true;
					continue;
				}
				int bits = Integer.parseInt( item.substring( index + 1 ).trim() );
				byte[] net = InetAddress.getByName( item.substring( 0, index ).trim() ).getAddress();
				byte[] addr = InetAddress.getByName( ip ).getAddress();
				// IPv4 and IPv6 addresses never match each other's entries.
				if( net.length != addr.length ) continue;
				boolean inside = true;
				for( int i = 0; i < bits && inside; i++ ){
					int mask = 0x80 >> ( i % 8 );
					inside = ( net[ i / 8 ] & mask ) == ( addr[ i / 8 ] & mask );
				}
				if( inside ) return true;
			}catch( Exception e ){
			}
		}
		return false;
	}

	/**
	 * 先打开url取得会话cookie，再携带cookie向cookieUrl提交表单post，返回应答
	 */
	public static String postTextWithCookie( URL url, URL cookieUrl, String post ) throws Exception {
		HttpURLConnection con = open( url, "GET", null );
		// The first body is read completely before its headers are scanned.
		read( con );
		StringBuilder cookies = new StringBuilder();
		// Header index 0 is the status line, with a null key, so the scan starts at 1 and stops at
		// the first missing key.
		for( int i = 1; con.getHeaderFieldKey( i ) != null; i++ ){
			if( con.getHeaderFieldKey( i ).equalsIgnoreCase( "Set-Cookie" ) ){
				if( cookies.length() > 0 ) cookies.append( "; " );
				// Only the name=value part before the first ";" of each Set-Cookie is sent back,
				// dropping attributes such as Path; several cookies are joined with "; ".
				cookies.append( con.getHeaderField( i ).split( ";" )[ 0 ] );
			}
		}
		con = open( cookieUrl, "POST", "application/x-www-form-urlencoded" );
		if( cookies.length() > 0 ) con.setRequestProperty( "Cookie", cookies.toString() );
		write( con, post.getBytes( "UTF-8" ) );
		return read( con );
	}

	private static HttpURLConnection open( URL url, String method, String contentType ) throws Exception {
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setConnectTimeout( 10000 );
		con.setReadTimeout( 30000 );
		con.setRequestMethod( method );
		// Output is enabled only when a content type is given, so GET calls pass null.
		if( contentType != null ){
			con.setDoOutput( true );
			con.setRequestProperty( "Content-Type", contentType );
		}
		return con;
	}

	private static void write( HttpURLConnection con, byte[] data ) throws Exception {
		OutputStream os = con.getOutputStream();
		try{
			os.write( data );
		}finally{
			os.close();
		}
	}

	private static String read( HttpURLConnection con ) throws Exception {
		// For status 400 and above the error body is read instead of throwing; with no body at all
		// the result is "".
		InputStream is = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if( is != null ){
			try{
				byte[] buf = new byte[ 4096 ];
				for( int n = is.read( buf ); n != -1; n = is.read( buf ) ) baos.write( buf, 0, n );
			}finally{
				is.close();
			}
		}
		return baos.toString( "UTF-8" );
	}
}
