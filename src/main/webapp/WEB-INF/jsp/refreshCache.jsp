<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><head><title>刷新代码缓存</title></head>
<body>
<h3>刷新代码缓存</h3>
<p><bean:write name="msg" scope="request" filter="false" ignore="true"/></p>
<p><a href="refreshCache.do">再次刷新</a></p>
</body></html>
