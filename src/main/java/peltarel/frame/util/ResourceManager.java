/*
 * Loads ApplicationResources.properties from the class path into a static Properties on first use,
 * then serves its values and JDBC connections. Each getConnection variant loads config, builds a
 * JNDI context if needed and looks up the configured DataSource. If that key is absent or any step
 * throws, it falls back to DriverManager with the Oracle driver and the matching DB_URL, DB_USER
 * and DB_PWD keys. The four variants differ only in key suffix and message. config and context are
 * filled lazily without locking, so first calls on several threads can each load, and each assigns
 * a complete object.
 */
package peltarel.frame.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.jdbc.driver.OracleDriver;

import peltarel.frame.sso.CacheManager;

/**
 * 用于读取类路径下的ApplicationResources.properties，并包括获取JNDI连接。
 *
 */
public class ResourceManager {

	private static String fileName = "ApplicationResources.properties";
	/**
	 * The single instance exists only so the static methods can call the instance method
	 * loadProperties.
	 */
	private static ResourceManager manager = new ResourceManager();
	/**
	 * Stays null until a load succeeds, so every accessor retries the load after a failure.
	 */
	private static volatile Properties config = null;
	private static volatile Context context = null;
	//直连时登记的驱动, 同一实例只登记一次
	private static final OracleDriver driver = new OracleDriver( );
	
	private ResourceManager( ){ }

	private void loadProperties( ) throws FrameException{

		/*
		 * class.getClassLoader().getResourceAsStream()默认的是CLASS目录下，不需要带"/"
		 */
		try{
			Properties props = new Properties( );
			// The file is read as UTF-8 and closed; config is set only once it is loaded. If the file
			// is missing, the stream is null and a NullPointerException escapes instead of FrameException.
			try( InputStreamReader reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream( fileName ), "UTF-8") ){
				props.load( reader );
			}
			config = props;
		} catch ( IOException ioe ){
			throw new FrameException( "ResourceManager 错误，请检查配置文件 ApplicationResource.properties\n" + ioe.getMessage() );
		}
	}

	/**
	 * Expects config to be loaded already, which the getConnection methods ensure. With no
	 * INITIAL_CONTEXT_FACTORY, the default InitialContext is used. Otherwise a missing
	 * PROVIDER_URL makes Properties.put throw NullPointerException, which is not a NamingException
	 * and escapes this catch.
	 */
	private static void loadInitialContext( ) throws FrameException{

		Properties properties;
		Context ctx;	//全部取得后才设置context

		try{
			String factory = config.getProperty( "INITIAL_CONTEXT_FACTORY" );
			String provider = config.getProperty( "PROVIDER_URL" );
			if( factory == null || factory.equals( "" ) ){
				ctx = new InitialContext( );
			}else{
				properties= new Properties( );
				properties.put( "java.naming.factory.initial", factory);
				properties.put( "java.naming.provider.url", provider);
				ctx = new InitialContext( properties );
			}
			
			//识别中间件的类别
			String server = config.getProperty( "SERVER" );
			// Under SERVER=Tomcat, names are then resolved below java:comp/env, so DATA_SOURCE
			// holds a name relative to it.
			if( server != null && server.equals( "Tomcat" ) ){
				ctx = (Context)ctx.lookup( "java:comp/env" );
			}
			context = ctx;
		}catch( NamingException ex ){
			ex.printStackTrace( );
			throw new FrameException( "不能获取 InitialContext，请与管理员联系！" );
		}
	}

	public static Connection getConnection( )throws FrameException{

		try{
			// If loading fails, the exception is caught below, and the direct branch then fails on
			// the null config, ending in FrameException.
			if( config == null ) manager.loadProperties( );
			
			if( context == null ) loadInitialContext( );

			String dsStr = config.getProperty( "DATA_SOURCE" );
			// An absent DATA_SOURCE key skips JNDI and goes to the direct connection.
			if( dsStr != null ){

				DataSource ds = (DataSource)context.lookup( dsStr );
				return ds.getConnection( );
			}
		}catch( Exception e ){
			e.printStackTrace( );
		}

		//没有配置连接池，直连
		try{
			DriverManager.registerDriver( driver );
			return DriverManager.getConnection( config.getProperty( "DB_URL" ), config.getProperty( "DB_USER" ), config.getProperty( "DB_PWD" ) );
		}catch ( Exception ex ){
			ex.printStackTrace( );
			throw new FrameException( "无法获取指定的数据库连接，请与管理员联系！" );
		}
	}

	/**
	 * Same steps as getConnection, using the keys with the suffix _EX1.
	 */
	public static Connection getConnectionEx1( )throws FrameException{

		try{
			if( config == null ) manager.loadProperties( );
			
			if( context == null ) loadInitialContext( );

			String dsStr = config.getProperty( "DATA_SOURCE_EX1" );
			if( dsStr != null ){

				DataSource ds = (DataSource)context.lookup( dsStr );
				return ds.getConnection( );
			}
		}catch( Exception e ){
			e.printStackTrace( );
		}

		//没有配置连接池，直连
		try{
			DriverManager.registerDriver( driver );
			return DriverManager.getConnection( config.getProperty( "DB_URL_EX1" ), config.getProperty( "DB_USER_EX1" ), config.getProperty( "DB_PWD_EX1" ) );
		}catch ( Exception ex ){
			ex.printStackTrace( );
			throw new FrameException( "无法获取指定的数据库连接，请与管理员联系！, EX1" );
		}
	}

	public static Connection getConnectionEx2( )throws FrameException{

		try{
			if( config == null ) manager.loadProperties( );
			
			if( context == null ) loadInitialContext( );

			String dsStr = config.getProperty( "DATA_SOURCE_EX2" );
			if( dsStr != null ){

				DataSource ds = (DataSource)context.lookup( dsStr );
				return ds.getConnection( );
			}
		}catch( Exception e ){
			e.printStackTrace( );
		}

		//没有配置连接池，直连
		try{
			DriverManager.registerDriver( driver );
			return DriverManager.getConnection( config.getProperty( "DB_URL_EX2" ), config.getProperty( "DB_USER_EX2" ), config.getProperty( "DB_PWD_EX2" ) );
		}catch ( Exception ex ){
			ex.printStackTrace( );
			throw new FrameException( "无法获取指定的数据库连接，请与管理员联系！, EX2" );
		}
	}

	public static Connection getConnectionEx3( ) throws FrameException{

		try{
			if( config == null ) manager.loadProperties( );
			
			if( context == null ) loadInitialContext( );

			String dsStr = config.getProperty( "DATA_SOURCE_EX3" );
			if( dsStr != null ){

				DataSource ds = (DataSource)context.lookup( dsStr );
				return ds.getConnection( );
			}
		}catch( Exception e ){
			e.printStackTrace( );
		}

		//没有配置连接池，直连
		try{
			DriverManager.registerDriver( driver );
			return DriverManager.getConnection( config.getProperty( "DB_URL_EX3" ), config.getProperty( "DB_USER_EX3" ), config.getProperty( "DB_PWD_EX3" ) );
		}catch ( Exception ex ){
			ex.printStackTrace( );
			throw new FrameException( "无法获取指定的数据库连接，请与管理员联系！, EX3" );
		}
	}

	public static String getWebRoot(){
		return ResourceManager.getTokenByName( "WEB_ROOT" );
	}

	/**
	 * Entries are trimmed, blanks are dropped and webRoot is prefixed with no separator: webRoot
	 * '/app/' and 'a.do; b.do;;' give '/app/a.do' and '/app/b.do'. An unset key gives an empty
	 * list.
	 */
	public static List<String> getURLNoCheck( String webRoot ){

		List<String> listURL = new ArrayList<String>();

		try{

		String urlStr = ResourceManager.getTokenByName( "URL_NO_CHECK" );

		if( urlStr != null ){

			String[] urlAr = urlStr.split( ";" );
			for( int i=0; i<urlAr.length; ++i ){
				if( urlAr[ i ].trim().length() > 0 )
					listURL.add( webRoot + urlAr[ i ].trim() );
			}
		}
		}catch( Exception e ){
		}

		return listURL;
	}

	public static String getTimerClassName(){
		return ResourceManager.getTokenByName( "TIMER" );
	}

	/**
	 * Any failure, including a missing file, is swallowed, and no mail settings are then passed to
	 * Tools.
	 */
	protected static void readEmailInfo(){

		try{
		if( config == null ) manager.loadProperties( );

		//系统邮件
		Tools.setEmailServerInfo( config.getProperty( "MAIL_SERVER" ), config.getProperty( "MAIL_ACCOUNT" ),
					  config.getProperty( "MAIL_PASSWD" ), config.getProperty( "MAIL_ADDRESS" ) );
		}catch( Exception e ){
		}
	}

	/**
	 * Returns the trimmed value, or an empty string when the key is missing or the file cannot be
	 * loaded.
	 */
	public static String getTokenByName( String name ){
		try{
			if( config == null ) manager.loadProperties( );
			
			String tokenValue = config.getProperty( name );
			return tokenValue==null?"":tokenValue.trim();

		}catch( Exception e ){
			return "";
		}
	}

	/**
	 * FRAME_CLUSTER is a ;-separated node list and FRAME_LOCAL is this node. With 'a;b' and local
	 * 'a', false gives [b] and true gives [a, b]. If either value is empty, the list is empty.
	 */
	public static List<String> getClusterNodes( boolean includingMyself ){

		List<String> nodeList = new ArrayList<String>();

		String nodesString = getTokenByName( "FRAME_CLUSTER" );
		String nodeMyself = ResourceManager.getTokenByName( "FRAME_LOCAL" ).trim();

		if( nodesString.length() <= 0 || nodeMyself.length() <= 0 )
			//未定义集群
			return nodeList;

		String[] urlArr = nodesString.split( ";" );
		for( String url : urlArr ){
			String tmp = url.trim();
			if( tmp.length() <= 0 )continue;
			if( !includingMyself ){
				//不用加入本节点
				if( tmp.equals( nodeMyself ) ) continue;
			}
			nodeList.add( tmp );
		}

		return nodeList;
	}

	/**
	 * Cached on the first isDebug call, so a later change to FRAME_LOCAL is not seen.
	 */
	private static String currentNodeUrl = null;
	public static boolean isDebug(){
		if( currentNodeUrl == null ) currentNodeUrl = ResourceManager.getTokenByName( "FRAME_LOCAL" );

		// True only when the value CacheManager.getCodeSx1 returns for FRAME_DEBUG and this node
		// equals 'Y'.
		return CacheManager.getCodeSx1( "FRAME_DEBUG", currentNodeUrl ).equals( "Y" );
	}
}
