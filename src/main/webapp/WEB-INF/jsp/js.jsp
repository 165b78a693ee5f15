<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>角色维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>角色维护</h3>
<html:form action="/js">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_js"/><html:hidden property="bj_jsmc"/>
<p><bean:write name="jsActionForm" property="msg"/></p>
角色ID：<html:text property="cx_js"/> 名称：<html:text property="cx_mc"/>
<logic:present name="jsActionForm" property="jbList">级别：<html:select property="cx_jb"><html:optionsCollection property="jbList"/></html:select></logic:present>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>角色ID</th><th>名称</th><th>级别</th><th>说明</th><th>操作</th></tr>
<logic:iterate id="r" name="jsActionForm" property="resultList">
<tr><td><bean:write name="r" property="jsid"/></td><td><bean:write name="r" property="name"/></td><td><bean:write name="r" property="jbmc"/></td><td><bean:write name="r" property="comments"/></td>
<td><a href="#" data-bj_js="<bean:write name="r" property="jsid"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_js="<bean:write name="r" property="jsid"/>" data-jsid="<bean:write name="r" property="jsid"/>" onclick="return go('ACTION_DELETE',this)">删除</a>
<a href="#" data-bj_js="<bean:write name="r" property="jsid"/>" data-bj_jsmc="<bean:write name="r" property="name"/>" onclick="return go('ACTION_NEXT',this)">业务</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="jsActionForm" property="page"/>/<bean:write name="jsActionForm" property="pages"/>页
<logic:notEqual name="jsActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="jsActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="jsActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="jsActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
角色ID：<html:text property="jsid"/><br>
名称：<html:text property="name"/><br>
<logic:present name="jsActionForm" property="jbdmList">级别：<html:select property="jsjb"><html:optionsCollection property="jbdmList"/></html:select><br></logic:present>
说明：<html:text property="comments"/><br>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</html:form>
</body></html>
