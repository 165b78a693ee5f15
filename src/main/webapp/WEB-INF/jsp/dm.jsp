<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>代码维护</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pg(p){document.forms[0].elements['page'].value=p;return go('ACTION_QUERY');}
</script></head>
<body>
<h3>代码维护</h3>
<html:form action="/dm">
<html:hidden property="action"/><html:hidden property="page"/><html:hidden property="bj_dm"/><html:hidden property="bj_sjdm"/>
<p><bean:write name="dmActionForm" property="msg"/></p>
代码类型：<html:select property="cx_lx" onchange="pg(1)"><html:optionsCollection property="lxmcList"/></html:select>
代码：<html:text property="cx_dm"/> 名称：<html:text property="cx_dmmc"/> 上级代码：<html:text property="cx_sjdm"/>
<input type="button" value="查询" onclick="pg(1)">
<table border="1">
<tr><th>代码</th><th>名称</th><th>上级代码</th><th>状态</th><th>操作</th></tr>
<logic:iterate id="r" name="dmActionForm" property="resultList">
<tr><td><bean:write name="r" property="dm"/></td><td><bean:write name="r" property="dmmc"/></td><td><bean:write name="r" property="sjdmStr"/></td><td><bean:write name="r" property="syz"/></td>
<td><a href="#" data-bj_dm="<bean:write name="r" property="dm"/>" data-bj_sjdm="<bean:write name="r" property="sjdm"/>" onclick="return go('ACTION_VIEW',this)">查看</a>
<a href="#" data-bj_dm="<bean:write name="r" property="dm"/>" data-bj_sjdm="<bean:write name="r" property="sjdm"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-dm="<bean:write name="r" property="dm"/>" data-sjdm="<bean:write name="r" property="sjdm"/>" onclick="return go('ACTION_DELETE',this)">删除</a></td></tr>
</logic:iterate>
</table>
第<bean:write name="dmActionForm" property="page"/>/<bean:write name="dmActionForm" property="pages"/>页
<logic:notEqual name="dmActionForm" property="hasPrePage" value="0"><a href="#" onclick="return pg(<bean:write name="dmActionForm" property="page"/>-1)">上一页</a></logic:notEqual>
<logic:notEqual name="dmActionForm" property="hasNextPage" value="0"><a href="#" onclick="return pg(<bean:write name="dmActionForm" property="page"/>+1)">下一页</a></logic:notEqual>
<hr>
<logic:equal name="dmActionForm" property="action" value="ACTION_VIEW">
代码：<bean:write name="dmActionForm" property="dm"/><br>
名称：<bean:write name="dmActionForm" property="dmmc"/><br>
上级代码：<bean:write name="dmActionForm" property="sjdm"/><br>
状态：<bean:write name="dmActionForm" property="syzText"/><br>
<html:hidden property="dm"/><html:hidden property="sjdm"/>
</logic:equal>
<logic:notEqual name="dmActionForm" property="action" value="ACTION_VIEW">
代码：<html:text property="dm"/><br>
名称：<html:text property="dmmc"/><br>
<logic:present name="dmActionForm" property="sjdmmcList">上级代码：<html:select property="sjdm"><html:optionsCollection property="sjdmmcList"/></html:select><br></logic:present>
<logic:notPresent name="dmActionForm" property="sjdmmcList"><html:hidden property="sjdm"/></logic:notPresent>
<logic:present name="dmActionForm" property="syztmcList">状态：<html:select property="syz"><html:optionsCollection property="syztmcList"/></html:select><br></logic:present>
</logic:notEqual>
<logic:present name="dmActionForm" property="dmlx">
<% for (int i = 1; i <= 7; i++) { %>
<logic:notEmpty name="dmActionForm" property='<%= "dmlx.sx" + i + "mc" %>'>
<bean:write name="dmActionForm" property='<%= "dmlx.sx" + i + "mc" %>'/>：<html:text property='<%= "sx" + i %>'/><br>
</logic:notEmpty>
<% } %>
</logic:present>
<logic:notEqual name="dmActionForm" property="action" value="ACTION_VIEW">
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
</logic:notEqual>
</html:form>
</body></html>
