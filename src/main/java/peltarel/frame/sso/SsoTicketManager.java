/*
 * Single-instance store of single-sign-on tickets for this node, keyed by the ticket's first
 * field. Commands arrive as "command:Base64 text": synchLocalUserSsoTicket decodes and stores a
 * ticket sent from an allowed address, and broadcastUserSsoTicket posts such a command to the
 * cluster nodes. verifyUserSsoTicket looks a key up, drops the ticket if it is older than the
 * timeout, and returns part of its text. Node list, allowed addresses and timeout are read from
 * the code cache on each call, so a cache refresh takes effect at once.
 */
package peltarel.frame.sso;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import peltarel.frame.util.FrameException;
import peltarel.frame.util.HttpTools;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;

/**
 * SSO票据管理：本节点的票据表，票据在SSO集群各节点间的同步与验证。
 * 集群配置在代码类型CODE_LX(设置FRAME_SSO)中: Server(节点地址, ;分隔), ValidSynchIP(允许同步与验证的服务器地址或网段), Timeout(票据有效分钟数)
 */
public class SsoTicketManager {

	/**
	 * Resolved once when the class loads.
	 */
	public static final String CODE_LX = ResourceManager.getTokenByName( "FRAME_SSO" );

	private static final String SEPARATOR = "|||";
	private static final int DEFAULT_TIMEOUT = 30;

	private static SsoTicketManager instance = new SsoTicketManager();

	//key: 票据时间戳
	private Hashtable<String, SsoTicketInfo> ticketMap = new Hashtable<String, SsoTicketInfo>();

	private SsoTicketManager(){
	}

	public static SsoTicketManager getInstance(){
		return instance;
	}

	/**
	 * 集群中除本节点(FRAME_LOCAL/WEB_ROOT)外的节点
	 */
	public List<String> getClusterOtherNodes(){
		// This node's address is built as FRAME_LOCAL + "/" + web root and must equal a Server
		// entry exactly for that entry to be skipped.
		String myself = ResourceManager.getTokenByName( "FRAME_LOCAL" ) + "/" + ResourceManager.getWebRoot();
		List<String> nodeList = new ArrayList<String>();
		for( String url : CacheManager.getCodeSx1( CODE_LX, "Server" ).split( ";" ) ){
			url = url.trim();
			if( url.length() > 0 && !url.equals( myself ) ) nodeList.add( url );
		}
		return nodeList;
	}

	public Hashtable<String, SsoTicketInfo> getTicketMap(){
		return ticketMap;
	}

	public void setTicketMap( Hashtable<String, SsoTicketInfo> ticketMap ){
		this.ticketMap = ticketMap;
	}

	public String encodingText( String text ){
		try{
			// A null text fails inside the try and gives "".
			return Tools.encryptBase64( text.getBytes( "UTF-8" ) );
		}catch( Exception e ){
			return "";
		}
	}

	/**
	 * action: 命令:编码文本，返回解码后的文本
	 */
	private String decodeActionText( String action ) throws FrameException {
		try{
			// Everything after the first colon is decoded; with no colon, indexOf gives -1 and the
			// whole string is decoded. Bad Base64 or a null action becomes "Invalid ticket!".
			return new String( Base64.getDecoder().decode( action.substring( action.indexOf( ":" ) + 1 ).trim() ), "UTF-8" );
		}catch( Exception e ){
			throw new FrameException( "Invalid ticket!" );
		}
	}

	public String[] parseActionTextArr( String action ) throws FrameException {
		// The pipes are escaped because split takes a regular expression.
		return decodeActionText( action ).split( "\\|\\|\\|" );
	}

	private boolean isValidClient( String remoteIp ){
		return HttpTools.checkIpAddrNetworkList( remoteIp, CacheManager.getCodeSx1( CODE_LX, "ValidSynchIP" ) );
	}

	/**
	 * 保存其它节点同步来的票据(时间戳|||用户ID|||...)，同一时间戳的旧票据被替换
	 */
	public String synchLocalUserSsoTicket( String action, String remoteIp ){
		if( !isValidClient( remoteIp ) ) return "Invalid client!";
		try{
			String text = decodeActionText( action );
			String[] textArr = text.split( "\\|\\|\\|" );
			// At least a key and a user id are required; the first field is the key, so resending
			// the same key replaces the older ticket and restarts its clock.
			if( textArr.length < 2 ) return "Invalid ticket!";
			ticketMap.put( textArr[ 0 ], new SsoTicketInfo( text, System.currentTimeMillis() ) );
			return "OK!";
		}catch( FrameException e ){
			return e.getMessage();
		}
	}

	public String broadcastUserSsoTicket( String actionText ){
		return broadcastUserSsoTicket( actionText, CacheManager.getCodeSx1( CODE_LX, "Server" ) );
	}

	/**
	 * 向各节点(;分隔)发送票据同步命令，至少一个节点成功即为OK!
	 */
	public String broadcastUserSsoTicket( String actionText, String serverUrls ){
		// One success is enough: with "a;b", where a fails and b answers "OK!", the result is
		// "OK!". An exception from one node is ignored so the loop still reaches the rest.
		String result = "All-Failed!";
		for( String url : serverUrls.split( ";" ) ){
			if( url.trim().length() == 0 ) continue;
			try{
				if( HttpTools.postXmlText( url.trim() + "/ClusterRemoteServlet", actionText ).startsWith( "OK!" ) ) result = "OK!";
			}catch( Exception e ){
			}
		}
		return result;
	}

	/**
	 * 验证票据(action: 命令:票据)。type 1: 返回用户ID; 2: 时间戳后的用户信息; 3: 完整票据文本
	 */
	public String verifyUserSsoTicket( String action, int type, boolean checkClient, String remoteIp ){
		if( checkClient && !isValidClient( remoteIp ) ) return "Invalid client!";
		try{
			// Here the decoded text itself is the lookup key, i.e. the ticket's first field.
			String key = decodeActionText( action );
			SsoTicketInfo info = ticketMap.get( key );
			if( info == null ) return "Invalid ticket!";
			// With a timeout of 30 the limit is 1,800,000 ms, so a ticket stored 31 minutes ago is
			// removed and refused. Expired tickets are removed only when they are looked up.
			if( System.currentTimeMillis() - info.getTime() > getTimeoutMinutes() * 60000L ){
				ticketMap.remove( key );
				return "Invalid ticket!";
			}
			String text = info.getText();
			// Type 1 gives the second field; type 2 gives everything after the first separator,
			// e.g. "k|||u1|||x" gives "u1|||x"; any other type gives the whole text.
			if( type == 1 ) return text.split( "\\|\\|\\|" )[ 1 ];
			if( type == 2 ) return text.substring( text.indexOf( SEPARATOR ) + SEPARATOR.length() );
			return text;
		}catch( FrameException e ){
			return e.getMessage();
		}
	}

	private int getTimeoutMinutes(){
		try{
			// A missing or non-numeric Timeout setting falls back to 30 minutes.
			return Integer.parseInt( CacheManager.getCodeSx1( CODE_LX, "Timeout" ) );
		}catch( Exception e ){
			return DEFAULT_TIMEOUT;
		}
	}
}
