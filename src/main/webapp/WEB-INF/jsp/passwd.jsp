<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><head><title>修改密码</title>
<script>
function check(f){if(f.passwd_1.value!=f.passwd_2.value){alert('两次输入的新密码不一致！');return false;}return true;}
</script></head>
<body>
<h3>修改密码</h3>
<p><bean:write name="msg" scope="request" ignore="true"/></p>
<form action="passwd.do" method="post" onsubmit="return check(this)">
旧密码：<input type="password" name="passwd_old"><br>
新密码：<input type="password" name="passwd_1"><br>
再输入：<input type="password" name="passwd_2"><br>
<input type="submit" value="修改">
</form>
</body></html>
