package peltarel.frame.util;

/**
 * 
 * 异常处理类，专门处理本程序的异常封装。
 *
 */
public class FrameException extends Exception {

	private static final long serialVersionUID = 1L;
	private String msg;

	public FrameException() {
		super();
	}

	/*
	 * 一参数构造函数提供产生异常的字符串，一般提供有准确含义的字符串
 	  @param message 资源配置异常字符串
	 */
	public FrameException(String message) {
		super( message );
		msg = message;
	}

	/**
	 * 二参数构造函数，将捕获的异常对象转化为本底层专用异常类
	 * @param exception 捕获的异常对象
	 * @param message 附加的提示字符串
	 * 
	 */
	public FrameException( Exception exception, String message ){
		// The cause's message becomes the raw message and the given text becomes getMessage(). The
		// cause itself is not chained.
		super( exception.getMessage() );
		msg = message;
	}
	
	public String getRawMessage(){
		return super.getMessage();
	}
	
	/*
	 * 得到当前异常的字符串信息表述
	 * @return 当前异常的字符串信息表述
	 */
	@Override
	public String getMessage(){
		// Null when built with the no-argument constructor.
		return msg;
	}
}
