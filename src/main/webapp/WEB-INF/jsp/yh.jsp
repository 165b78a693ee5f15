<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>用户维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>用户维护</h3>
<html:form action="/yh">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_yhid"/><html:hidden property="bj_yhmc"/>
<p><bean:write name="yhActionForm" property="msg"/></p>
用户ID：<html:text property="cx_yhid"/> 姓名：<html:text property="cx_yhmc"/>
部门：<html:select property="cx_bm"><html:optionsCollection property="bmmcList"/></html:select>
工作角色：<html:select property="cx_gzjs"><html:optionsCollection property="gzjsmcList"/></html:select>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>用户ID</th><th>姓名</th><th>部门</th><th>工作角色</th><th>邮件</th><th>状态</th><th>操作</th></tr>
<logic:iterate id="r" name="yhActionForm" property="resultList">
<tr><td><bean:write name="r" property="yhid"/></td><td><bean:write name="r" property="name"/></td><td><bean:write name="r" property="dep"/></td>
<td><bean:write name="r" property="work"/></td><td><bean:write name="r" property="email"/></td><td><bean:write name="r" property="activeStr"/></td>
<td><a href="#" data-bj_yhid="<bean:write name="r" property="yhid"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-bj_yhid="<bean:write name="r" property="yhid"/>" data-yhid="<bean:write name="r" property="yhid"/>" onclick="return go('ACTION_DELETE',this)">删除</a>
<a href="#" data-bj_yhid="<bean:write name="r" property="yhid"/>" data-bj_yhmc="<bean:write name="r" property="name"/>" onclick="return go('ACTION_NEXT',this)">角色</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="yhActionForm" property="page"/>/<bean:write name="yhActionForm" property="pages"/>页
<logic:notEqual name="yhActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="yhActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="yhActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="yhActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
用户ID：<html:text property="yhid"/><br>
姓名：<html:text property="name"/><br>
密码：<html:password property="password" redisplay="false"/><br>
部门：<html:select property="dep"><html:optionsCollection property="bmmcList"/></html:select><br>
工作角色：<html:select property="work"><html:optionsCollection property="gzjsmcList"/></html:select><br>
邮件：<html:text property="email"/><br>
有效：<html:checkbox property="active"/><br>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</html:form>
</body></html>
