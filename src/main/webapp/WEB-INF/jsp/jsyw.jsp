<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>角色业务配置</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>角色业务配置：<bean:write name="jsywActionForm" property="jsmc"/>（<bean:write name="jsywActionForm" property="jsid"/>）</h3>
<html:form action="/jsyw">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="preViewPage"/>
<html:hidden property="jsid"/><html:hidden property="jsmc"/><html:hidden property="cx_jsid"/><html:hidden property="cx_jsmc"/>
<html:hidden property="bj_ywid"/><html:hidden property="bj_action"/>
<p><bean:write name="jsywActionForm" property="msg"/></p>
<table border="1">
<tr><th>业务</th><th>交互</th><th>交互说明</th><th>数据权限</th><th>操作</th></tr>
<logic:iterate id="r" name="jsywActionForm" property="resultList">
<tr><td><bean:write name="r" property="ywmc"/></td><td><bean:write name="r" property="action"/></td><td><bean:write name="r" property="action_comments"/></td><td><bean:write name="r" property="sjqxmc"/></td>
<td><a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" data-bj_action="<bean:write name="r" property="action"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" data-bj_action="<bean:write name="r" property="action"/>" onclick="return go('ACTION_DELETE',this)">删除</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="jsywActionForm" property="page"/>/<bean:write name="jsywActionForm" property="pages"/>页
<logic:notEqual name="jsywActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="jsywActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="jsywActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="jsywActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
业务：<html:select property="ywid" onchange="go('ACTION_QUERY')"><html:optionsCollection property="ywList"/></html:select><br>
交互：<html:select property="txt_action"><html:optionsCollection property="actionList"/></html:select><br>
数据权限：<html:select property="sjqxmc"><html:optionsCollection property="sjqxList"/></html:select><br>
<input type="button" value="添加" onclick="go('ACTION_ADD')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
<input type="button" value="返回" onclick="go('ACTION_RETURN')">
</html:form>
</body></html>
