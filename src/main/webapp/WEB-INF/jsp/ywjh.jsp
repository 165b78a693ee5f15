<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>业务交互类型</title>
<script>
function go(a,l){var f=document.forms[0],t=l?l.attributes:[];if(a=='ACTION_DELETE'&&!confirm('确定删除吗？'))return false;
for(var i=0;i<t.length;i++)if(t[i].name.indexOf('data-')==0)f.elements[t[i].name.substring(5)].value=t[i].value;
f.elements['action'].value=a;f.submit();return false;}
function pick(s){var f=document.forms[0];if(s.value){f.elements['txt_action'].value=s.value;f.elements['comments'].value=s.options[s.selectedIndex].text;}}
</script></head>
<body>
<h3>业务交互类型：<bean:write name="ywjhActionForm" property="ywmc"/></h3>
<html:form action="/ywjh">
<html:hidden property="action"/><html:hidden property="preViewPage"/><html:hidden property="ywid"/><html:hidden property="ywmc"/>
<html:hidden property="cx_ywmc"/><html:hidden property="cx_url"/><html:hidden property="bj_action"/>
<p><bean:write name="ywjhActionForm" property="msg"/></p>
<table border="1">
<tr><th>交互</th><th>说明</th><th>操作</th></tr>
<logic:iterate id="r" name="ywjhActionForm" property="resultList">
<tr><td><bean:write name="r" property="action"/></td><td><bean:write name="r" property="comments"/></td>
<td><a href="#" data-bj_action="<bean:write name="r" property="action"/>" onclick="return go('ACTION_EDIT',this)">编辑</a>
<a href="#" data-txt_action="<bean:write name="r" property="action"/>" onclick="return go('ACTION_DELETE',this)">删除</a></td></tr>
</logic:iterate>
</table>
<hr>
常用交互：<html:select property="yw_action" onchange="pick(this)"><option value="">请选择</option><html:optionsCollection property="jhlxList" label="value" value="label"/></html:select><br>
交互：<html:text property="txt_action"/><br>
说明：<html:text property="comments"/><br>
<input type="button" value="新增" onclick="go('ACTION_ADD')">
<input type="button" value="更新" onclick="go('ACTION_UPDATE')">
<input type="button" value="删除" onclick="go('ACTION_DELETE')">
<input type="button" value="返回" onclick="go('ACTION_RETURN')">
</html:form>
</body></html>
