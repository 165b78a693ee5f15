/*
 * Reloads cached code data and reports the result as HTML text in the request attribute msg. When
 * ResourceManager returns cluster nodes, each node is sent an HTTP post of the command
 * action_refresh_cache to the framework servlet, and also to the extension path if the
 * EXT_CACHE_REFRESH_URL token is set. With no nodes, the local CacheManager is reloaded directly
 * with one retry, and the extension servlet on the FRAME_LOCAL node is posted. A reply counts as
 * success only when it starts with OK!.
 */
package peltarel.frame.action.dmwh;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.sso.CacheManager;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.HttpTools;
import peltarel.frame.util.ResourceManager;

/**
 * 刷新代码缓存Action
 */
public class RefreshCacheAction
    extends Action {
  /**
   * 刷新代码缓存Action处理
   *
   * @param actionMapping ActionMapping
   * @param actionForm ActionForm
   * @param httpServletRequest HttpServletRequest
   * @param httpServletResponse HttpServletResponse
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping actionMapping,
                               ActionForm actionForm,
                               HttpServletRequest httpServletRequest,
                               HttpServletResponse httpServletResponse) {
    //获取集群服务器节点列表
    List<String> clusterAllNodeList = ResourceManager.getClusterNodes(true);

    // An empty node list means there is no cluster, so only the local server is refreshed.
    if (clusterAllNodeList.size() != 0) {
      //刷新集群服务器代码缓存
      List<String> resultList = refreshClusterCache(clusterAllNodeList);

      StringBuffer strBuf = new StringBuffer();
      for (String resultText : resultList) {
        // The per-node status lines are joined with HTML line breaks into one message.
        strBuf.append(resultText).append("<br>");
      } //end for

      httpServletRequest.setAttribute("msg", strBuf.toString());
    } //end if
    else {
      httpServletRequest.setAttribute("msg", refreshLocalCache());
    } //end else

    return actionMapping.findForward("maintain"); //重新装载代码缓存处理成功后转向
  } //end of execute

  /**
   * 刷新集群服务器代码缓存
   *
   * @param clusterAllNodeList List
   * @return List
   */
  private List<String> refreshClusterCache(List<String> clusterAllNodeList) {
    List<String> resultList = new ArrayList<String>();

    // Each target address is the node address, then a slash and the web root, then the servlet
    // path.
    String urlMiddle = "/" + ResourceManager.getWebRoot(); //构造中间URL段

    String urlTailFrame = "/ClusterRemoteServlet"; //构造尾部URL段

    String urlTailExt = ResourceManager.getTokenByName(
        "EXT_CACHE_REFRESH_URL"); //构造尾部URL段

    String showText = null;

    //向各个节点发起刷新代码缓存命令
    for (String url : clusterAllNodeList) {
      // Reset for each node, so a failed node never shows the previous node's text.
      showText = null;

      //1、向框架代码部分发起刷新代码缓存命令（必须）
      try {
        String resultText = HttpTools.postXmlText(
            url + urlMiddle + urlTailFrame, "action_refresh_cache"); //参数代表有效命令

        // Any reply not starting with OK!, or any exception, marks the framework reload as failed
        // for that node.
        if (resultText.startsWith("OK!")) { //成功
          showText = url + ",  <font color='#00CC00'>框架代码重载成功！</font>";
        }
        else { //失败
          showText = url + ", <font color='#FF0000'>框架代码重载失败！</font>";
        }
      }
      catch (Exception e) { //异常
        showText = url + ", <font color='#FF0000'>框架代码重载失败！</font>";
      }

      //2、向扩展的代码部分发起刷新代码缓存命令（可选，需在框架令牌表条目“EXT_CACHE_REFRESH_URL”填入扩展的远程Servlet地址）
      if (urlTailExt.length() > 0) {
        try {
          String resultText = HttpTools.postXmlText(
              url + urlMiddle + urlTailExt, "action_refresh_cache"); //参数代表有效命令

          if (resultText.startsWith("OK!")) { //成功
            showText += "<font color='#00CC00'>扩展代码重载成功！</font>";
          }
          else { //失败
            showText += "<font color='#FF0000'>扩展代码重载失败！</font>";
          }
        }
        catch (Exception e) { //异常
          showText += "<font color='#FF0000'>扩展代码重载失败！</font>";
        }
      }

      resultList.add(showText);
    } //end for

    return resultList;
  } //end of refreshClusterCache

  /**
   * 刷新本地服务器代码缓存
   *
   * @return String
   */
  private String refreshLocalCache() {
    String showText =
        "<font color='#00CC00'>框架代码重载成功！</font>"; //状态显示，默认成功

    //1、重载本地代码缓存（立即刷新，若发生异常，等待1秒后重试，若再异常，本次刷新代码缓存失败）
    try {
      // A failed reload is retried once after about a second; only a second failure changes the
      // status to failed.
      CacheManager.cacheData(); //刷新代码缓存
    }
    catch (FrameException e) {
      try {
        Thread.sleep(1000); //休眠1秒
      }
      catch (InterruptedException e1) {
        // If the first sleep is interrupted, one more one-second sleep follows; a second
        // interruption is ignored and the retry still runs.
        try {
          Thread.sleep(1000); //休眠1秒
        }
        catch (InterruptedException e2) {
        }
      }

      try {
        CacheManager.cacheData(); //刷新代码缓存
      }
      catch (FrameException ex) {
        showText =
            "<font color='#FF0000'>框架代码重载失败！</font>"; //状态显示，改为失败
      }
    }

    //2、重载本地扩展代码缓存（可选）
    String localNode = ResourceManager.getTokenByName(
        "FRAME_LOCAL"); //获取本地节点地址
    String servletUrl = ResourceManager.getTokenByName(
        "EXT_CACHE_REFRESH_URL"); //获取扩展的远程Servlet地址

    // The local extension reload runs only when both tokens are non-empty. The extension path is
    // appended directly after the web root, with no separator added.
    if (localNode.length() > 0 && servletUrl.length() > 0) {
      String url = localNode + "/" + ResourceManager.getWebRoot() +
          servletUrl; //构造终极URL

      try {
        String resultText = HttpTools.postXmlText(url,
            "action_refresh_cache"); //参数代表有效命令

        if (resultText.startsWith("OK!")) { //成功
          showText += "<font color='#00CC00'>扩展代码重载成功！</font>";
        }
        else { //失败
          showText += "<font color='#FF0000'>扩展代码重载失败！</font>";
        }
      }
      catch (Exception e) { //异常
        showText += "<font color='#FF0000'>扩展代码重载失败！</font>";
      }
    }

    return showText;
  } //end of refreshLocalCache
}
