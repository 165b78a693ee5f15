<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>用户角色授予</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定撤销吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>用户角色授予：<bean:write name="yhjsActionForm" property="yhmc"/>（<bean:write name="yhjsActionForm" property="yhid"/>）</h3>
<html:form action="/yhjs">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="preViewPage"/>
<html:hidden property="yhid"/><html:hidden property="yhmc"/><html:hidden property="bj_jsid"/>
<html:hidden property="cx_yhid"/><html:hidden property="cx_yhmc"/><html:hidden property="cx_bm"/><html:hidden property="cx_gzjs"/>
<p><bean:write name="yhjsActionForm" property="msg"/></p>
<table border="1">
<tr><th>角色ID</th><th>角色名称</th><th>操作</th></tr>
<logic:iterate id="r" name="yhjsActionForm" property="resultList">
<tr><td><bean:write name="r" property="jsid"/></td><td><bean:write name="r" property="jsmc"/></td>
<td><a href="#" data-bj_jsid="<bean:write name="r" property="jsid"/>" onclick="return go('ACTION_DELETE',this)">撤销</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="yhjsActionForm" property="page"/>/<bean:write name="yhjsActionForm" property="pages"/>页
<logic:notEqual name="yhjsActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="yhjsActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="yhjsActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="yhjsActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
<logic:present name="yhjsActionForm" property="jsList">角色：<html:select property="jsid"><html:optionsCollection property="jsList"/></html:select></logic:present>
<input type="button" value="授予" onclick="go('ACTION_ADD')">
<input type="button" value="返回" onclick="go('ACTION_RETURN')">
</html:form>
</body></html>
