<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>代码类型维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>代码类型维护</h3>
<html:form action="/dmlx">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_lx"/>
<p><bean:write name="dmlxActionForm" property="msg"/></p>
类型：<html:text property="cx_lx"/> 类型名称：<html:text property="cx_lxmc"/>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>类型</th><th>类型名称</th><th>上级类型</th><th>操作</th></tr>
<logic:iterate id="r" name="dmlxActionForm" property="resultList">
<tr><td><bean:write name="r" property="lx"/></td><td><bean:write name="r" property="lxmc"/></td><td><bean:write name="r" property="sjlx"/></td>
<td><a href="#" data-bj_lx="<bean:write name="r" property="lx"/>" onclick="return go('ACTION_VIEW',this)">查看</a>
<a href="#" data-bj_lx="<bean:write name="r" property="lx"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_lx="<bean:write name="r" property="lx"/>" data-lx="<bean:write name="r" property="lx"/>" onclick="return go('ACTION_DELETE',this)">删除</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="dmlxActionForm" property="page"/>/<bean:write name="dmlxActionForm" property="pages"/>页
<logic:notEqual name="dmlxActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="dmlxActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="dmlxActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="dmlxActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
<logic:equal name="dmlxActionForm" property="action" value="ACTION_VIEW">
类型：<bean:write name="dmlxActionForm" property="lx"/><html:hidden property="lx"/><br>
类型名称：<bean:write name="dmlxActionForm" property="lxmc"/><br>
上级类型：<bean:write name="dmlxActionForm" property="sjlx"/><br>
<% for (int i = 1; i <= 7; i++) { %>
属性<%= i %>：<bean:write name="dmlxActionForm" property='<%= "sx" + i + "mc" %>'/> <bean:write name="dmlxActionForm" property='<%= "sx" + i + "lx" %>'/><br>
<% } %>
</logic:equal>
<logic:notEqual name="dmlxActionForm" property="action" value="ACTION_VIEW">
类型：<html:text property="lx"/><br>
类型名称：<html:text property="lxmc"/><br>
上级类型：<html:select property="sjlx"><html:optionsCollection property="lxmcList"/></html:select><br>
<% for (int i = 1; i <= 7; i++) { %>
属性<%= i %>名称：<html:text property='<%= "sx" + i + "mc" %>'/>
类型：<html:select property='<%= "sx" + i + "lx" %>'><html:optionsCollection property="sxlxmcList"/></html:select><br>
<% } %>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</logic:notEqual>
</html:form>
</body></html>
