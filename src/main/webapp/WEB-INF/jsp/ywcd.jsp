<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>菜单维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>菜单维护</h3>
<html:form action="/ywcd">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_cdid"/><html:hidden property="bj_cdmc"/>
<p><bean:write name="ywcdActionForm" property="msg"/></p>
菜单名称：<html:text property="cx_cdmc"/>
上级菜单：<html:select property="cx_fjdid"><html:optionsCollection property="cx_fjdList"/></html:select>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>菜单名称</th><th>上级菜单</th><th>业务</th><th>节点</th><th>顺序</th><th>操作</th></tr>
<logic:iterate id="r" name="ywcdActionForm" property="resultList">
<tr><td><bean:write name="r" property="cdmc"/></td><td><bean:write name="r" property="fjdmc"/></td><td><bean:write name="r" property="ywmc"/></td>
<td><bean:write name="r" property="sfjd"/></td><td><bean:write name="r" property="xssx"/></td>
<td><a href="#" data-bj_cdid="<bean:write name="r" property="cdid"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_cdid="<bean:write name="r" property="cdid"/>" data-bj_cdmc="<bean:write name="r" property="cdmc"/>" onclick="return go('ACTION_DELETE',this)">删除</a>
<a href="#" data-bj_cdid="<bean:write name="r" property="cdid"/>" data-bj_cdmc="<bean:write name="r" property="cdmc"/>" onclick="return go('ACTION_INDEX_UP',this)">上移</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="ywcdActionForm" property="page"/>/<bean:write name="ywcdActionForm" property="pages"/>页
<logic:notEqual name="ywcdActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="ywcdActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="ywcdActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="ywcdActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
菜单名称：<html:text property="cdmc"/><br>
上级菜单：<html:select property="fjdid"><html:optionsCollection property="fjdList"/></html:select><br>
业务：<html:select property="ywid"><html:optionsCollection property="ywList"/></html:select><br>
顺序：<html:text property="xssx"/><br>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</html:form>
</body></html>
