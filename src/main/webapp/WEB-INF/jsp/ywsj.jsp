<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>业务数据权限</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
</script></head>
<body>
<h3>业务数据权限：<bean:write name="ywsjActionForm" property="ywmc"/></h3>
<html:form action="/ywsj">
<html:hidden property="action"/><html:hidden property="preViewPage"/><html:hidden property="ywid"/><html:hidden property="ywmc"/>
<html:hidden property="cx_ywmc"/><html:hidden property="cx_url"/><html:hidden property="bj_sjqxmc"/>
<p><bean:write name="ywsjActionForm" property="msg"/></p>
<table border="1">
<tr><th>数据权限名称</th><th>SQL</th><th>操作</th></tr>
<logic:iterate id="r" name="ywsjActionForm" property="resultList">
<tr><td><bean:write name="r" property="sjqxmc"/></td><td><bean:write name="r" property="sql_text"/></td>
<td><a href="#" data-bj_sjqxmc="<bean:write name="r" property="sjqxmc"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-sjqxmc="<bean:write name="r" property="sjqxmc"/>" onclick="return go('ACTION_DELETE',this)">删除</a></td></tr>
</logic:iterate>
</table>
<hr>
名称：<html:text property="sjqxmc"/><br>
SQL：<html:textarea property="sql_text" cols="60" rows="4"/><br>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
<input type="button" value="返回" onclick="go('ACTION_RETURN')">
</html:form>
</body></html>
