<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="peltarel.frame.action.login.loginAction" %>
<html><head><title>系统信息</title></head>
<body>
<h3>系统信息</h3>
<p>在线用户数（10分钟内活动:全部）：<%= loginAction.getClusterOnlineUserCount(10) %></p>
</body></html>
