<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><head><title>用户登录</title></head>
<body>
<h3>用户登录</h3>
<p><bean:write name="msg" scope="request" ignore="true"/></p>
<form action="login.do" method="post" target="_top">
用户ID：<input type="text" name="yhid"><br>
密　码：<input type="password" name="yhmm"><br>
<input type="submit" value="登录">
</form>
</body></html>
