<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>业务维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>业务维护</h3>
<html:form action="/yw">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_ywid"/><html:hidden property="bj_ywmc"/>
<p><bean:write name="ywActionForm" property="msg"/></p>
名称：<html:text property="cx_mc"/> URL：<html:text property="cx_url"/>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>业务ID</th><th>名称</th><th>URL</th><th>说明</th><th>操作</th></tr>
<logic:iterate id="r" name="ywActionForm" property="resultList">
<tr><td><bean:write name="r" property="ywid"/></td><td><bean:write name="r" property="name"/></td><td><bean:write name="r" property="urlStr"/></td><td><bean:write name="r" property="commentsStr"/></td>
<td><a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" data-name="<bean:write name="r" property="name"/>" onclick="return go('ACTION_DELETE',this)">删除</a>
<a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" data-bj_ywmc="<bean:write name="r" property="name"/>" onclick="return go('ACTION_OPER',this)">交互</a>
<a href="#" data-bj_ywid="<bean:write name="r" property="ywid"/>" data-bj_ywmc="<bean:write name="r" property="name"/>" onclick="return go('ACTION_DATA',this)">数据权限</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="ywActionForm" property="page"/>/<bean:write name="ywActionForm" property="pages"/>页
<logic:notEqual name="ywActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="ywActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="ywActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="ywActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
名称：<html:text property="name"/><br>
URL：<html:text property="url" size="60"/><br>
说明：<html:text property="comments" size="60"/><br>
<logic:present name="ywActionForm" property="czqx">交互：<bean:write name="ywActionForm" property="czqx"/><br>
数据权限：<bean:write name="ywActionForm" property="sjqx"/><br></logic:present>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</html:form>
</body></html>
