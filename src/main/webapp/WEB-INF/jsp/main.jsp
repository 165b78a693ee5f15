<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><head><title>主页</title><base target="work">
<script>
function showmenu(e,h){var m=document.getElementById('popmenu'),r=e.target.getBoundingClientRect();
m.innerHTML=h;m.style.left=(r.left+window.scrollX)+'px';m.style.top=(r.bottom+window.scrollY)+'px';m.style.display='block';}
document.onclick=function(){document.getElementById('popmenu').style.display='none';};
</script></head>
<body>
<div>当前用户：<bean:write name="FRAME_USER_DATA" property="yhxm" scope="session"/>
 | <a href="passwd.do">修改密码</a> | <a href="sys.do">系统信息</a> | <a href="logout.do" target="_top">退出</a></div>
<div><bean:write name="FRAME_USER_DATA" property="menuStr" scope="session" filter="false"/></div>
<div id="popmenu" style="position:absolute;display:none;background:#fff;border:1px solid #888;padding:4px" onmouseleave="this.style.display='none'"></div>
<iframe name="work" style="width:100%;height:85%;border:0"></iframe>
</body></html>
